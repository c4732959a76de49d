/*
 * Builds one row per device field trip from audit entries in a date range, where a trip runs from
 * an undock to a closing event. runReport streams the entries. Undock events open or update a
 * pending row keyed by device. Dock, delete, force-unassign and reset events close the row.
 * Unassigned undocks only mark the device as handled. After each of these events, rows that have
 * both an end basestation and an end date move to the final list, and any rows still open are
 * appended at the end. When a device's first entry in range is a closing event, the earlier start
 * entry is looked up so a trip begun before the range is still reported. Permanent-undock and V700
 * trips shorter than their configured minimums are dropped.
 */
package com.albenex.pss.manager.model.reports.devicefieldtrip;

import com.albenex.pss.manager.model.AuditDeviceType;
import com.albenex.pss.manager.model.AuditEntry;
import com.albenex.pss.manager.model.Device;
import com.albenex.pss.manager.model.InitSettings;
import com.albenex.pss.manager.repositories.AuditEntryRepository;
import com.albenex.pss.util.DateUtil;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DeviceFieldTripReport {

	private final InitSettings initSettings;
	private final AuditEntryRepository auditEntryRepository;
	private final Date reportStartDate;
	private final Date reportEndDate;
	/**
	 * Pending rows, at most one per device. A row leaves this map when it is finished or
	 * discarded.
	 */
	private final Map<Device, DeviceFieldTripRow> tripRowByDevice;
	/**
	 * Finished rows appear in completion order, followed by the still-open rows added by
	 * completeReport.
	 */
	private final List<DeviceFieldTripRow> finalTripRows;
	// Devices already seen in this report, for which no earlier field trip start needs to be looked up.
	private final Set<Device> devicesHandled;

	/**
	 * Holds all state for one run. Nothing in this class clears these collections.
	 */
	public DeviceFieldTripReport(InitSettings initSettings, AuditEntryRepository auditEntryRepository, Date startDate, Date endDate) {
		this.initSettings = initSettings;
		this.auditEntryRepository = auditEntryRepository;
		this.reportStartDate = startDate;
		this.reportEndDate = endDate;
		this.tripRowByDevice = new HashMap<>();
		this.finalTripRows = new ArrayList<>();
		this.devicesHandled = new HashSet<>();
	}

	List<DeviceFieldTripRow> runReport() {
		auditEntryRepository.getDeviceFieldTripEntries(reportStartDate, reportEndDate, result -> {
			switch (result.getEventType()) {
				case DEVICE_UNDOCK_POOL:
				case DEVICE_UNDOCK_MASS:
				case DEVICE_UNDOCK_ALLOCATED:
				case DEVICE_UNDOCK_MANUAL:
				case DEVICE_UNDOCK_PERMANENT:
					startFieldTrip(result);
					break;
				case DEVICE_DOCK:
				case DEVICE_DELETE:
				case DEVICE_FORCE_UNASSIGN:
				case DEVICE_RESET:
					endFieldTrip(result);
					break;
				case DEVICE_UNDOCK_UNASSIGNED:
				case DEVICE_UNDOCK_UNASSIGNED_ALLOCATED:
					// No row is started, but a later closing event for this device will not look
					// up an earlier start.
					devicesHandled.add(result.getAffectedDevice());
					break;
				default:
					// Other event types return early, which also skips finishCompletedReports.
					return;
			}
			finishCompletedReports();
		});
		completeReport();
		return finalTripRows;
	}

	void startFieldTrip(AuditEntry entry) {
		devicesHandled.add(entry.getAffectedDevice());
		// A second undock reuses the pending row. The fields below are filled only while they are
		// null, so the first undock's values are kept. The permanent flag, however, is set by any
		// permanent undock.
		tripRowByDevice.computeIfAbsent(entry.getAffectedDevice(), device -> new DeviceFieldTripRow());

		final DeviceFieldTripRow tripRow = tripRowByDevice.get(entry.getAffectedDevice());
		if (entry.getEventType() == AuditEntry.EventType.DEVICE_UNDOCK_PERMANENT) {
			tripRow.startedByDeviceUndockPermanent = true;
		}
		if (tripRow.username == null && entry.getAffectedUser() != null) {
			tripRow.username = entry.getAffectedUser().getUserName();
		}
		if (tripRow.startBasestationId == null && entry.getBasestation() != null) {
			tripRow.startBasestationId = entry.getBasestation().getId();
		}
		if (tripRow.startLocationId == null && entry.getLocation() != null) {
			tripRow.startLocationId = entry.getLocation().getId();
		}
		if (tripRow.startDate == null) {
			tripRow.startDate = entry.getTimestamp();
		}
		if (tripRow.badgeId == null && entry.getAffectedDevice() != null) {
			tripRow.badgeId = entry.getAffectedDevice().getShortId();
		}
	}

	void endFieldTrip(AuditEntry entry) {

		// The earlier start is looked up only when a device is seen for the first time. If the
		// lookup returns null, the device is still marked as handled, and because it has no
		// pending row the method returns below.
		if (!devicesHandled.contains(entry.getAffectedDevice()) &&
		    !tripRowByDevice.containsKey(entry.getAffectedDevice())) {
			final AuditEntry lastFieldTripEntry = auditEntryRepository.getDeviceFieldTripStart(entry.getAffectedDevice(), entry.getTimestamp());

			if (lastFieldTripEntry != null) {
				// If the earlier entry is an undock, isFieldTripStarted creates the row from it,
				// so this entry closes a trip that began before the report start.
				if (!isFieldTripStarted(entry, lastFieldTripEntry)) {
					return;
				}
			}
		}
		devicesHandled.add(entry.getAffectedDevice());

		final DeviceFieldTripRow tripRow = tripRowByDevice.get(entry.getAffectedDevice());

		// There is no open trip, for example a dock that follows another dock.
		if (tripRow == null) {
			return;
		}

		// Discarded rows are removed here, so they are neither finished nor appended by
		// completeReport.
		if (shouldDiscardFieldTrip(tripRow, entry)) {
			tripRowByDevice.remove(entry.getAffectedDevice());
			return;
		}

		enrichTripRow(tripRow, entry);
	}

	private boolean shouldDiscardFieldTrip(DeviceFieldTripRow tripRow, AuditEntry entry) {
		return isUndockPermanent(tripRow, entry) || isV700(tripRow, entry);
	}

	private boolean isUndockPermanent(DeviceFieldTripRow tripRow, AuditEntry entry) {
		// Example with a 10-minute minimum: a start at 09:00 and an end at 09:09:59 give 599 s,
		// and 599/60 = 9, which is below 10, so the trip is discarded. Integer division truncates.
		return tripRow.startedByDeviceUndockPermanent && !undockPermanentReachesMinimumLength(tripRow.startDate, entry.getTimestamp());
	}

	private boolean isV700(DeviceFieldTripRow tripRow, AuditEntry entry) {
		return entry.getAffectedDevice().getDeviceType() == AuditDeviceType.V700 && !v700UndockReachesMinimumLength(tripRow.startDate, entry.getTimestamp());
	}

	private void enrichTripRow(DeviceFieldTripRow tripRow, AuditEntry entry) {
		if (tripRow.username == null && entry.getAffectedUser() != null) {
			tripRow.username = entry.getAffectedUser().getUserName();
		}
		if (tripRow.endBasestationId == null && entry.getBasestation() != null) {
			tripRow.endBasestationId = entry.getBasestation().getId();
		}
		if (tripRow.endLocationId == null && entry.getLocation() != null) {
			tripRow.endLocationId = entry.getLocation().getId();
		}
		// A row closed without a basestation stays pending. Later closing entries fill only the
		// fields still null, so the first end date and its duration are kept.
		if (tripRow.endDate == null) {
			tripRow.endDate = entry.getTimestamp();
		}
		if (tripRow.badgeId == null && entry.getAffectedDevice() != null) {
			tripRow.badgeId = entry.getAffectedDevice().getShortId();
		}
		if (tripRow.duration == null) {
			tripRow.duration = durationString(tripRow.startDate, tripRow.endDate);
		}
	}

	private boolean isFieldTripStarted(AuditEntry entry, AuditEntry lastFieldTripEntry) {
		boolean started;
		switch (lastFieldTripEntry.getEventType()) {
			case DEVICE_UNDOCK_POOL:
			case DEVICE_UNDOCK_MASS:
			case DEVICE_UNDOCK_ALLOCATED:
			case DEVICE_UNDOCK_MANUAL:
			case DEVICE_UNDOCK_PERMANENT:
				startFieldTrip(lastFieldTripEntry);
				started = true;
				break;
			default:
				// A non-undock earlier entry means the device was not on a trip, so later entries
				// skip the lookup.
				devicesHandled.add(entry.getAffectedDevice());
				started = false;
				break;
		}
		return started;
	}

	/**
	 * Any reports that have a dock controller and date will already have received all the information needed and should be included
	 * in the final report.
	 */
	void finishCompletedReports() {
		final Iterator<DeviceFieldTripRow> tripIterator = tripRowByDevice.values().iterator();
		while (tripIterator.hasNext()) {
			final DeviceFieldTripRow trip = tripIterator.next();
			// Rows closed without an end basestation stay pending and are added by completeReport.
			if (trip.endBasestationId != null && trip.endDate != null) {
				finalTripRows.add(trip);
				tripIterator.remove();
			}
		}
	}

	boolean undockPermanentReachesMinimumLength(Date start, Date end) {
		final long durationMinutes = DateUtil.secondsElapsed(start, end) / 60;
		return durationMinutes >= initSettings.getDeviceUndockPermanentMinimumTripLengthMins();
	}

	boolean v700UndockReachesMinimumLength(Date start, Date end) {
		final long durationMinutes = DateUtil.secondsElapsed(start, end) / 60;
		return durationMinutes >= initSettings.getV700MinimumTripLengthMins();
	}

	String durationString(Date start, Date end) {
		final long durationSeconds = DateUtil.secondsElapsed(start, end);
		final Duration dur = Duration.ofSeconds(durationSeconds);
		final long hours = dur.toHours();
		// Example: 3725 s gives 1 hour, 62 - 60 = 2 minutes and 3725 - 3600 - 120 = 5 seconds,
		// which formats as "01:02:05". Hours above 99 print with more digits.
		final long minutes = dur.toMinutes() - hours * 60;
		final long seconds = dur.getSeconds() - hours * 60 * 60 - minutes * 60;
		return String.format("%02d:%02d:%02d", hours, minutes, seconds);
	}

	void completeReport() {
		// Open trips keep null end fields and a null duration.
		finalTripRows.addAll(tripRowByDevice.values());
	}

	public static class DeviceFieldTripRow {
		public String username;
		public Long startBasestationId;
		public Long endBasestationId;
		public Long startLocationId;
		public Long endLocationId;
		public String badgeId;
		public Date startDate;
		public Date endDate;
		public String duration;
		public boolean startedByDeviceUndockPermanent;
	}
}
