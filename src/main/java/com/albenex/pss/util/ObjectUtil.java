/*
 * Equality that tolerates null: two nulls are equal, and a null is never equal to a non-null
 * value.
 */
package com.albenex.pss.util;

import java.util.Objects;

public class ObjectUtil {

	private ObjectUtil() {
	}

	public static boolean areEqual(Object a, Object b) {
		return Objects.equals(a, b);
	}
}
