/*
 * Two small date helpers: the current time, and the whole seconds between two dates.
 */
package com.albenex.pss.util;

import java.util.Date;

public class DateUtil {

	private DateUtil() {
	}

	public static Date getNow() {
		return new Date();
	}

	/** Whole seconds from start to end, negative when end is before start. */
	public static long secondsElapsed(Date start, Date end) {
		// Integer division truncates toward zero, so 1999 ms gives 1 and -1999 ms gives -1.
		return (end.getTime() - start.getTime()) / 1000L;
	}
}
