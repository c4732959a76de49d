/*
 * Each call asks the ApplicationContextHolder singleton for a component by type; nothing is cached
 * here.
 */
package com.albenex.pss.util;

import com.albenex.pss.spring.ApplicationContextHolder;

/** Gives code that Spring does not create access to the Spring-made components. */
public class DependencyResolver {

	public <T> T getInstanceOf(Class<T> type) {
		return ApplicationContextHolder.INSTANCE.getBean(type);
	}
}
