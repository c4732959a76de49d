/*
 * Persisted by name in ReportJob, so renaming a constant breaks stored jobs.
 */
package com.albenex.pss.manager.model.reports;

/** The kinds of report; each is written by the ReportHandler of the same type. */
public enum ReportType {
	AUDIT_ENTRIES, SCOTRAIL_DETAILED_USER_MONITOR, DEVICE_AVAILABILITY, DEVICE_FIELD_TRIP
}
