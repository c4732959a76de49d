/*
 * Report formats are kept in static fields that setters change. Each format call builds a new
 * SimpleDateFormat from the current pattern and switches it to UTC when the flag is set.
 */
package com.albenex.pss.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/** Formats dates in reports with the formats from the init settings, in UTC or local time. */
public class ReportDateFormatter {
	/**
	 * These fields are volatile, so a setter's change is seen by the next format call on any
	 * thread. The defaults hold until a setter runs.
	 */
	private static volatile String dateFormat = "yyyy-MM-dd";
	private static volatile String dateTimeFormat = "yyyy-MM-dd HH:mm:ss";
	private static volatile boolean useUtc;

	private ReportDateFormatter() {
	}

	public static void setDateFormat(String format) {
		dateFormat = format;
	}

	public static void setDateTimeFormat(String format) {
		dateTimeFormat = format;
	}

	public static void setUseUtc(boolean utc) {
		useUtc = utc;
	}

	public static String formatDate(Date date) {
		return format(dateFormat, date);
	}

	public static String formatDateTime(Date date) {
		return format(dateTimeFormat, date);
	}

	private static String format(String pattern, Date date) {
		// A null date gives an empty string, not "null".
		if (date == null) return "";
		// A new SimpleDateFormat is built on every call, because the class is not thread-safe and
		// the pattern may change. Without the flag it uses the JVM's default time zone.
		SimpleDateFormat format = new SimpleDateFormat(pattern);
		if (useUtc) format.setTimeZone(TimeZone.getTimeZone("UTC"));
		return format.format(date);
	}
}
