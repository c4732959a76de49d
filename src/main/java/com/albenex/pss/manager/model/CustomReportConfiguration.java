/*
 * Holds the list of date ranges for a custom schedule, keeping the list it was given.
 */
package com.albenex.pss.manager.model;

import java.util.List;

public class CustomReportConfiguration {
	private List<CustomScheduleDatePair> datePairs;

	public CustomReportConfiguration(List<CustomScheduleDatePair> datePairs) {
		this.datePairs = datePairs;
	}

	public List<CustomScheduleDatePair> getDatePairs() {
		return datePairs;
	}
}
