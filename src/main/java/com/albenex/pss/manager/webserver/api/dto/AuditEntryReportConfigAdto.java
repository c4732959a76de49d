/*
 * Three filter fields (device short id, event types and text), bound as JSON to and from the
 * report job.
 */
package com.albenex.pss.manager.webserver.api.dto;

import com.albenex.pss.manager.model.AuditEntry;

import java.util.List;

/** The filter of an audit entries report, stored as the report job's JSON config. */
public class AuditEntryReportConfigAdto {
	public String deviceShortId;
	public List<AuditEntry.EventType> eventTypes;
	public String text;
}
