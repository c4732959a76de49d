/*
 * Callbacks for a prepared statement's parameters: an index and a value for each one set, and one
 * call when all are cleared.
 */
package com.albenex.pss.manager.schema;

/** Told of every parameter set on, and every clearing of, a NoopPreparedStatement. */
public interface StatementParameterChangeListener {
    void parameterChanged(int parameterIndex, Object value);

    void parametersCleared();
}
