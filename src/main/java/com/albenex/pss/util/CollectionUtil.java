/*
 * Small static helpers over collections.
 */
package com.albenex.pss.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.function.Predicate;

public class CollectionUtil {

	private CollectionUtil() {
	}

	/** The items that pass the filter, in their original order. */
	public static <T> List<T> filter(Predicate<? super T> filter, Collection<T> items) {
		// A new list on each call; the input collection is not changed.
		List<T> result = new ArrayList<>();
		for (T item : items) {
			if (filter.test(item)) result.add(item);
		}
		return result;
	}

	public static boolean isEmpty(Collection<?> collection) {
		// Null counts as empty.
		return collection == null || collection.isEmpty();
	}
}
