/*
 * Holds only a row type for a per-operator, per-device recording summary; the private constructor
 * stops instances of the outer class.
 */
package com.albenex.pss.manager.db.dao;

public class VideoFileDao {

	/** How many videos, of what total length in seconds, an operator recorded on a device. */
	public static class OperatorRecorderSummaryReportRow {
		public final String operator;
		public final String device;
		public final long videoCount;
		/**
		 * A double, so fractional seconds add up without rounding.
		 */
		public final double totalDurationSeconds;

		public OperatorRecorderSummaryReportRow(String operator, String device, long videoCount, double totalDurationSeconds) {
			this.operator = operator;
			this.device = device;
			this.videoCount = videoCount;
			this.totalDurationSeconds = totalDurationSeconds;
		}
	}

	private VideoFileDao() {
	}
}
