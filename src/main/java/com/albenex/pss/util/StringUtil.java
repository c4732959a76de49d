/*
 * String helpers that tolerate null: emptiness, equality, suffix checks, cause chains, audit
 * key=value strings, joined lists and newline handling. Each method stands alone and keeps no
 * state.
 */
package com.albenex.pss.util;

import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.StringJoiner;

public class StringUtil {

	private StringUtil() {
	}

	/**
	 * Null and "" count as empty, but "  " does not; use trimToEmpty first when whitespace should
	 * count as empty.
	 */
	public static boolean isEmpty(String s) {
		return s == null || s.isEmpty();
	}

	public static boolean isNotEmpty(String s) {
		return !isEmpty(s);
	}

	public static String trimToEmpty(String s) {
		return s == null ? "" : s.trim();
	}

	public static boolean areEqual(String a, String b) {
		return Objects.equals(a, b);
	}

	public static boolean endsWithIgnoreCase(String s, String suffix) {
		// The length check keeps the start offset from going negative. "report.PDF" ends with
		// ".pdf", and "df" does not.
		return s != null && suffix != null && s.length() >= suffix.length()
				&& s.regionMatches(true, s.length() - suffix.length(), suffix, 0, suffix.length());
	}

	/**
	 * The error and each of its causes, for example "java.io.IOException: disk; caused by
	 * java.lang.IllegalStateException: full".
	 */
	public static String errorToString(Throwable t) {
		StringBuilder sb = new StringBuilder(String.valueOf(t));
		// The loop stops at a null cause or at a cause that is t itself. A null t gives just
		// "null".
		for (Throwable cause = t == null ? null : t.getCause(); cause != null && cause != t; cause = cause.getCause()) {
			sb.append("; caused by ").append(cause);
		}
		return sb.toString();
	}

	/**
	 * Entries in map order, separated by "; ": a key alone when its value is null, otherwise
	 * key=value. For example {did=5, connected=null} gives "did=5; connected".
	 */
	public static String createKeyValueAuditString(Map<String, String> args) {
		StringJoiner joiner = new StringJoiner("; ");
		// The map must not be null. Its own iteration order decides the order of the parts.
		args.forEach((key, value) -> joiner.add(value == null ? key : key + "=" + value));
		return joiner.toString();
	}

	/**
	 * Joins the items with sep, using lastSep before the last one; an empty list gives empty.
	 * For example listC(", ", " and ", "none", [a, b, c]) gives "a, b and c".
	 */
	public static String listC(String sep, String lastSep, String empty, List<String> items) {
		// The list must not be null. A single item is returned alone, with no separator.
		if (items.isEmpty()) return empty;
		StringBuilder sb = new StringBuilder(items.get(0));
		for (int i = 1; i < items.size(); i++) {
			// With [a, b], i=1 is already the last index, so only lastSep is used: "a and b".
			sb.append(i == items.size() - 1 ? lastSep : sep).append(items.get(i));
		}
		return sb.toString();
	}

	public static boolean equalsIgnoreNewlineStyle(String a, String b) {
		// A null is equal only to another null.
		if (a == null || b == null) return a == b;
		// \r\n is replaced before a lone \r. Doing it the other way round would turn \r\n into two
		// newlines, so "a\r\nb" would no longer equal "a\nb".
		return a.replace("\r\n", "\n").replace('\r', '\n').equals(b.replace("\r\n", "\n").replace('\r', '\n'));
	}

	/** Converts every newline style (\r\n, \r, \n) to this platform's line separator. */
	public static String convertTextNewLines(String text) {
		// \r\n comes first in the alternation, so a CRLF line end becomes one separator, not two.
		return text.replaceAll("\r\n|\r|\n", System.lineSeparator());
	}
}
