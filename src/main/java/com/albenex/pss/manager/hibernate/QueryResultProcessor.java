package com.albenex.pss.manager.hibernate;

/**
 * Is handed each row of a query in turn.
 */
@FunctionalInterface
public interface QueryResultProcessor<T> {
    void process(T row);
}
