/*
 * Writes the device field trip report. DeviceFieldTripReport computes the trip rows from the init
 * settings, a read-only audit repository and the job's range as Dates. The rows are written here
 * in header order. The size estimate counts the DEVICE_IN_FIELD entries in the range and allows a
 * fixed number of bytes for each.
 */
package com.albenex.pss.manager.model.reports.devicefieldtrip;

import com.albenex.pss.i18n.UiBundle;
import com.albenex.pss.manager.db.dao.AuditEntryDao;
import com.albenex.pss.manager.logic.report.ReportSession;
import com.albenex.pss.manager.model.AuditEntry;
import com.albenex.pss.manager.model.AuditEntryFilter;
import com.albenex.pss.manager.model.InitSettings;
import com.albenex.pss.manager.model.reports.ReportHandler;
import com.albenex.pss.manager.model.reports.ReportJob;
import com.albenex.pss.manager.model.reports.ReportType;
import com.albenex.pss.manager.model.reports.devices.ReportFileStore;
import com.albenex.pss.manager.model.search.PagedSearchSpec;
import com.albenex.pss.manager.repositories.AuditEntryRepository;
import com.albenex.pss.manager.repositories.EntityRepositoryFactory;

import java.util.Date;
import java.util.List;
import java.util.Objects;

import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Component;

/** Writes one row per device field trip in the job's range, as DeviceFieldTripReport finds them. */
@Component
public class DeviceFieldTripReportHandler extends ReportHandler {
	private static final long BYTES_PER_ENTRY = 200;

	private final InitSettings initSettings;

	public DeviceFieldTripReportHandler(EntityRepositoryFactory entityRepositoryFactory, @Qualifier("ServerBundle") UiBundle.Accessor uiBundle,
			InitSettings initSettings) {
		super(ReportType.DEVICE_FIELD_TRIP, entityRepositoryFactory, uiBundle);
		this.initSettings = initSettings;
	}

	@Override
	public ReportJob writeReport(ReportJob job, ReportFileStore reportDir, ReportSession session) {
		return writeCsvReport(job, reportDir, session, new UiBundle.Key[] {UiBundle.Key.ReportUser, UiBundle.Key.ReportDevice,
				UiBundle.Key.ReportStartDock, UiBundle.Key.ReportEndDock, UiBundle.Key.ReportStartLocation, UiBundle.Key.ReportEndLocation,
				UiBundle.Key.ReportStart, UiBundle.Key.ReportEnd, UiBundle.Key.ReportDuration}, writer -> {
			// The repository stays open while runReport reads and the rows are written, and closes
			// before the count is returned to writeCsvReport.
			try (AuditEntryRepository repo = entityRepositoryFactory.createReadOnly(AuditEntryRepository.class)) {
				// All trips are loaded into a list before any row is written, so memory grows with
				// the number of trips.
				List<DeviceFieldTripReport.DeviceFieldTripRow> trips = new DeviceFieldTripReport(initSettings, repo,
						Date.from(job.getDataRangeStart()), Date.from(job.getDataRangeEnd())).runReport();
				for (DeviceFieldTripReport.DeviceFieldTripRow trip : trips) {
					// The columns follow the nine header keys one by one; the device column takes
					// the row's badgeId.
					writer.writeNext(new String[] {text(trip.username), text(trip.badgeId), text(trip.startBasestationId),
							text(trip.endBasestationId), text(trip.startLocationId), text(trip.endLocationId), formatCsvDateTime(trip.startDate),
							formatCsvDateTime(trip.endDate), text(trip.duration)});
				}
				// The row count feeds only the progress message.
				return trips.size();
			}
		});
	}

	/** A fixed allowance for each device-in-field entry of the range. */
	@Override
	public long getMaxBytesUsedEstimate(ReportJob job, ReportSession session) {
		// This handler never reads the job's config, so the filter holds only the range and the
		// one event type.
		AuditEntryFilter filter = new AuditEntryFilter.Builder().setRange(Date.from(job.getDataRangeStart()), Date.from(job.getDataRangeEnd()))
				.setEventTypes(List.of(AuditEntry.EventType.DEVICE_IN_FIELD)).build();
		try (AuditEntryRepository repo = entityRepositoryFactory.createReadOnly(AuditEntryRepository.class)) {
			// Example: 800 entries give 1000 + 200 × 800 = 161,000 bytes.
			return 1000 + BYTES_PER_ENTRY * repo.find(filter, AuditEntryDao.AuditOrder.OLDEST_FIRST, new PagedSearchSpec(0, 1)).totalCount;
		}
	}

	private static String text(Object value) {
		// Null fields become empty cells instead of the text "null".
		return Objects.toString(value, "");
	}
}
