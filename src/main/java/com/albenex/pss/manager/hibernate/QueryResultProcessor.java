/*
 * One-method callback taking a value of type T and returning nothing, so a lambda can implement
 * it.
 */
package com.albenex.pss.manager.hibernate;

@FunctionalInterface
public interface QueryResultProcessor<T> {
	void process(T row);
}
