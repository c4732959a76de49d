/*
 * Holds the input and the output of the user-assignment report for one range. A repository first
 * fills events and startEvents, then builds rows from them, so both must be filled before the rows
 * are built. DeviceEvent copies the fields the report needs out of an audit entry, and a Row is
 * filled in as a trip opens and then closes.
 */
package com.albenex.pss.manager.model.reports.userassignment;

import com.albenex.pss.manager.model.AuditEntry;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Which user had which device in the field, over [from, to): the device events of the range, each
 * device's state at the start, and the rows built from them.
 */
public class AssignmentReport {
	public final Date from;
	public final Date to;
	/** Device-in-field events in the range, in time order. */
	public final List<DeviceEvent> events = new ArrayList<>();
	/** Each device's last device-in-field event before the range, by device id. */
	public final Map<Long, DeviceEvent> startEvents = new HashMap<>();
	/** One row per field trip that began in the range, by increasing start time. */
	public final List<Row> rows = new ArrayList<>();

	public AssignmentReport(Date from, Date to) {
		this.from = from;
		this.to = to;
	}

	public static class DeviceEvent {
		public final long deviceId;
		public final String deviceInfo;
		public final AuditEntry.EventType eventType;
		public final Date timestamp;
		public final String userName;
		public final String groupName;
		public final Long basestationId;

		/**
		 * An affected device is required, while a missing user or basestation leaves those fields
		 * null. For short id 12 and serial ABC, deviceInfo is "12 (ABC)".
		 */
		public DeviceEvent(AuditEntry entry) {
			this.deviceId = entry.getAffectedDevice().getId();
			this.deviceInfo = entry.getAffectedDevice().getShortId() + " (" + entry.getAffectedDevice().getSerialNumber() + ")";
			this.eventType = entry.getEventType();
			this.timestamp = entry.getTimestamp();
			this.userName = entry.getAffectedUser() == null ? null : entry.getAffectedUser().getUserName();
			this.groupName = entry.getAffectedUser() == null ? null : entry.getAffectedUser().getGroupName();
			this.basestationId = entry.getBasestation() == null ? null : entry.getBasestation().getId();
		}
	}

	/**
	 * fieldEndTime and deviceInfoAtEnd stay null while the trip has no end inside the range.
	 */
	public static class Row {
		public Date fieldStartTime;
		public Date fieldEndTime;
		public Long outstationId;
		public String userName;
		public String groupName;
		public String deviceInfoAtEnd;
	}
}
