/*
 * Streams device availability history rows for the job's data range into a CSV file. Each row
 * becomes one line with the location, the timestamp and the busy, charging, available and assigned
 * counts. A map holds the latest row for each audit location. When a row arrives more than five
 * minutes after a location's last row, a zero line is written for that location, stamped five
 * minutes after its last row, and the location is dropped from the map. After streaming, each
 * remaining location gets a closing zero line if that time is within the range end and at least
 * five minutes in the past. writeReport wraps all this with progress messages, timing and the
 * job's ready or failed state.
 */
package com.albenex.pss.manager.model.reports.deviceavailability;

import com.albenex.pss.i18n.UiBundle;
import com.albenex.pss.manager.logic.report.ReportSession;
import com.albenex.pss.manager.model.AuditLocation;
import com.albenex.pss.manager.model.DeviceAvailabilityHistory;
import com.albenex.pss.manager.model.reports.ReportHandler;
import com.albenex.pss.manager.model.reports.ReportJob;
import com.albenex.pss.manager.model.reports.ReportType;
import com.albenex.pss.manager.model.reports.devices.ReportFileStore;
import com.albenex.pss.manager.repositories.DeviceAvailabilityHistoryRepository;
import com.albenex.pss.manager.repositories.EntityRepositoryFactory;
import com.albenex.pss.util.DateUtil;
import com.albenex.pss.util.Log;
import com.albenex.pss.util.StringUtil;
import com.opencsv.CSVWriter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.mutable.MutableInt;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Component;

/**
 * Writes report with device availability statistics per audit location.
 */
@Component
public class DeviceAvailabilityHistoryReportHandler extends ReportHandler {

	private static final Log LOG = Log.makeLog();

	public DeviceAvailabilityHistoryReportHandler(EntityRepositoryFactory entityRepositoryFactory,
	                                              @Qualifier("ServerBundle") UiBundle.Accessor uiBundle) {
		super(ReportType.DEVICE_AVAILABILITY, entityRepositoryFactory, uiBundle);
	}

	@Override
	public ReportJob writeReport(ReportJob job, ReportFileStore reportDir, ReportSession session) {

		session.progressChanged(null, "Initialising...");
		try {
			session.progressChanged(null, "Writing out report...");

			final long start = System.currentTimeMillis();

			doReport(job, reportDir, session);

			// Elapsed time is truncated to whole seconds.
			LOG.info("Videos report %s completed in %ss. Start date: %s, end date %s.",
				job.getSignature(),
				(System.currentTimeMillis() - start) / 1000L,
				job.getDataRangeStart(),
				job.getDataRangeEnd());

			job.setAvailableFormats(ReportJob.ReportFormat.CSV);
			job.reportReady();
		} catch(Exception t) {
			LOG.error(t, "Error creating report");
			job.reportFailed("Error creating report: " + StringUtil.errorToString(t));
		}

		return job;
	}

	@Override
	public long getMaxBytesUsedEstimate(ReportJob job, ReportSession session) {
		return 1000;
	}

	private void doReport(final ReportJob job, final ReportFileStore reportDir, final ReportSession session) throws IOException {

		// The repository is opened read-only. Resources close in reverse order, so the writer
		// closes before the repository.
		try (DeviceAvailabilityHistoryRepository repo = entityRepositoryFactory.createReadOnly(DeviceAvailabilityHistoryRepository.class);
		     CSVWriter writer = createCsvWriter(reportDir, job)) {

			writeColumnHeaders(writer);

			final MutableInt processed = new MutableInt();

			// Keyed by location, so each location keeps only its most recent row. HashMap
			// iteration order is unspecified, so several zero lines written in one pass may appear
			// in any location order.
			final HashMap<AuditLocation, DeviceAvailabilityHistory> lastTimeHistoryUsed = new HashMap<>();

			Date start = Date.from(job.getDataRangeStart());
			Date end = Date.from(job.getDataRangeEnd());
			repo.deviceAvailabilityReport(start, end, row -> {

				// Write out 0 values for locations that have had no entry for 5 minutes
				final Iterator<Map.Entry<AuditLocation, DeviceAvailabilityHistory>> historyIterator = lastTimeHistoryUsed.entrySet().iterator();
				// Example: a location's last row is at 10:00, so timePlusFive is 10:05. A row at
				// exactly 10:05 is not after it, so nothing is written. A row at 10:06 writes a
				// 10:05 zero line and removes the location.
				while (historyIterator.hasNext()) {
					final DeviceAvailabilityHistory history = historyIterator.next().getValue();

					// 1000*60*5 is 300000 ms, which fits in an int.
					final Date timePlusFive = new Date(history.getTimestamp().getTime() + 1000 * 60 * 5);
					if (row.getTimestamp().after(timePlusFive)) {
						writeBlankLocation(writer, history.getLocationId(), timePlusFive, uiBundle);
						// Removing through the iterator avoids a ConcurrentModificationException
						// while looping over the map.
						historyIterator.remove();
					}
				}

				// The current row is written after any zero lines for other locations, so those
				// lines come first in the file.
				processed.increment();
				final List<String> values = new ArrayList<String>();
				values.add(row.getLocationId().toString(uiBundle));
				values.add(String.valueOf(formatCsvDateTime(row.getTimestamp())));
				values.add(String.valueOf(row.getNumBusy()));
				values.add(String.valueOf(row.getNumCharging()));
				values.add(String.valueOf(row.getNumAvailable()));
				values.add(String.valueOf(row.getNumAssigned()));
				writer.writeNext(values.toArray(new String[] {}));

				// This replaces the location's earlier row and restarts its five-minute window. It
				// also re-adds a location removed above.
				lastTimeHistoryUsed.put(row.getLocationId(), row);

				// Flushes and reports progress every 1000 rows. The IOException is wrapped because
				// the callback cannot throw checked exceptions.
				if (processed.intValue() % 1000 == 0) {
					try {
						writer.flush();
					} catch(IOException iox) {
						throw new RuntimeException("Error flushing CSV writer", iox);
					}
					session.progressChanged(null, "Processed " + processed + " rows...");
				}
			});

			// Write out blank entries for the final 5 minutes.
			if (!lastTimeHistoryUsed.isEmpty()) {
				lastTimeHistoryUsed.values().forEach( row -> {
					final Date timePlusFive = new Date(row.getTimestamp().getTime() + 1000 * 60 * 5);
					if (!timePlusFive.after(end)) {
						if (!timePlusFive.after(new Date(DateUtil.getNow().getTime() - 1000 * 60 * 5))) {
							writeBlankLocation(writer, row.getLocationId(), timePlusFive, uiBundle);
						}
					}
				});
			}

			writer.flush();
			session.progressChanged(null, "Processed " + processed + " rows...");
		}
	}

	private void writeColumnHeaders(CSVWriter writer) {
		final List<String> columnHeaders = new ArrayList<>();
		// The header order must match the value order in the data lines and in writeBlankLocation.
		columnHeaders.add(uiBundle.getString(UiBundle.Key.ReportLocation));
		columnHeaders.add(uiBundle.getString(UiBundle.Key.ReportTimestamp));
		columnHeaders.add(uiBundle.getString(UiBundle.Key.ReportDeviceAvailabilityBusy));
		columnHeaders.add(uiBundle.getString(UiBundle.Key.ReportDeviceAvailabilityCharging));
		columnHeaders.add(uiBundle.getString(UiBundle.Key.ReportDeviceAvailabilityMinimumAvailable));
		columnHeaders.add(uiBundle.getString(UiBundle.Key.ReportDeviceAvailabilityAssigned));
		writer.writeNext(columnHeaders.toArray(new String[] {}));
	}

	/**
	 * Writes a line with the same six columns as a data line, with all four counts set to 0.
	 */
	private void writeBlankLocation(CSVWriter writer, AuditLocation auditLocation, Date date, UiBundle.Accessor ui) {
		final List<String> values = new ArrayList<>();
		values.add(auditLocation.toString(ui));
		values.add(String.valueOf(formatCsvDateTime(date)));
		values.add("0");
		values.add("0");
		values.add("0");
		values.add("0");
		writer.writeNext(values.toArray(new String[] {}));
	}
}
