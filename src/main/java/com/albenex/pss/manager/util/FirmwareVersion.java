/*
 * Parses dotted version strings into int arrays and orders them numerically, ranking unparsable
 * versions below all valid ones.
 */
package com.albenex.pss.manager.util;

/** Device firmware versions are dotted numbers such as 12.3.10. */
public class FirmwareVersion {

	private FirmwareVersion() {
	}

	/**
	 * Positive when a is preferred: a valid version beats an invalid or missing one, and of two
	 * valid versions the higher wins; two invalid versions are equal.
	 */
	public static int comparePreferValid(String a, String b) {
		int[] va = parse(a);
		int[] vb = parse(b);
		// When either side is invalid, Boolean.compare ranks valid above invalid; for example,
		// ("1.0", "x") gives 1.
		if (va == null || vb == null) return Boolean.compare(va != null, vb != null);
		for (int i = 0; i < Math.max(va.length, vb.length); i++) {
			// Missing parts count as 0 and parts compare as numbers, so "1.2" equals "1.2.0" and
			// "1.10" beats "1.9".
			int c = Integer.compare(i < va.length ? va[i] : 0, i < vb.length ? vb[i] : 0);
			if (c != 0) return c;
		}
		return 0;
	}

	private static int[] parse(String version) {
		// Only digits separated by single dots pass; "", "1.", "1..2" and "v1" all give null.
		if (version == null || !version.matches("\\d+(\\.\\d+)*")) return null;
		String[] parts = version.split("\\.");
		int[] numbers = new int[parts.length];
		for (int i = 0; i < parts.length; i++) {
			// A part too large for an int throws NumberFormatException here.
			numbers[i] = Integer.parseInt(parts[i]);
		}
		return numbers;
	}
}
