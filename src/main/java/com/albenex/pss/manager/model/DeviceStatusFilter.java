/*
 * Offers one static helper, wildcardMatch, which tests a string against a simple wildcard pattern
 * by turning the pattern into a regular expression.
 */
package com.albenex.pss.manager.model;

public class DeviceStatusFilter {

	private DeviceStatusFilter() {
	}

	/**
	 * Whether the value matches the pattern, where * stands for any run of characters and ? for
	 * any one character; everything else must match exactly. A null value never matches.
	 */
	public static boolean wildcardMatch(String pattern, String value) {
		// A null pattern also returns false, not only a null value.
		if (pattern == null || value == null) return false;
		StringBuilder regex = new StringBuilder();
		// Every other character is quoted on its own, so a dot or bracket in the pattern matches
		// only itself.
		for (char c : pattern.toCharArray()) {
			if (c == '*') regex.append(".*");
			else if (c == '?') regex.append('.');
			else regex.append(java.util.regex.Pattern.quote(String.valueOf(c)));
		}
		// String.matches needs the whole value to match, so cam-?1* accepts cam-A12 but not
		// xcam-A12.
		return value.matches(regex.toString());
	}
}
