/*
 * Parses its ISO date strings on each call, using the server's default time zone.
 */
package com.albenex.pss.manager.model;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;

/** A range of whole days, from startDate to endDate inclusive, as ISO dates such as 2026-01-31. */
public class CustomScheduleDatePair {
	private String startDate;
	private String endDate;

	public CustomScheduleDatePair(String startDate, String endDate) {
		this.startDate = startDate;
		this.endDate = endDate;
	}

	/** Midnight at the start of the first day, local time. */
	public Instant getStart() {
		return LocalDate.parse(startDate).atStartOfDay(ZoneId.systemDefault()).toInstant();
	}

	/** Midnight after the last day, local time. */
	public Instant getEnd() {
		// Adding a day makes the end exclusive. Equal start and end give one day, usually 24 hours
		// but 23 or 25 across a daylight-saving change. A null or badly formed string makes parse
		// throw.
		return LocalDate.parse(endDate).plusDays(1).atStartOfDay(ZoneId.systemDefault()).toInstant();
	}
}
