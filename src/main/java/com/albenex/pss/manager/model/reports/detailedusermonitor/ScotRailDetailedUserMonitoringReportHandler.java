/*
 * Produces a CSV report with one line per dock controller and user display name pair for the job's
 * system date range. writeReport wraps doReport with progress messages and a timing log, then
 * marks the job ready with CSV as its only format, or marks it failed with the error text if
 * anything is thrown. doReport opens the CSV writer and an outer report repository together,
 * writes localized headers, runs the report query inside the repository and hands each result row
 * to the shared ReportHandlerService along with a running count.
 */
package com.albenex.pss.manager.model.reports.detailedusermonitor;

import com.albenex.pss.i18n.UiBundle;
import com.albenex.pss.manager.logic.device.ScotRailDetailedUserMonitorReport;
import com.albenex.pss.manager.logic.report.ReportSession;
import com.albenex.pss.manager.model.reports.ReportHandler;
import com.albenex.pss.manager.model.reports.ReportHandlerService;
import com.albenex.pss.manager.model.reports.ReportJob;
import com.albenex.pss.manager.model.reports.ReportType;
import com.albenex.pss.manager.model.reports.devices.ReportFileStore;
import com.albenex.pss.manager.repositories.EntityRepositoryFactory;
import com.albenex.pss.manager.repositories.ReportRepository;
import com.albenex.pss.util.Log;
import com.albenex.pss.util.StringUtil;
import com.opencsv.CSVWriter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.mutable.MutableInt;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Component;

@Component
public class ScotRailDetailedUserMonitoringReportHandler extends ReportHandler {

	private static final Log LOG = Log.makeLog();

	/**
	 * Does the per-row writing, receiving the session, writer and running counter for every row.
	 */
	private final ReportHandlerService reportHandlerService;

	public ScotRailDetailedUserMonitoringReportHandler(EntityRepositoryFactory entityRepositoryFactory,
													   @Qualifier("ServerBundle") UiBundle.Accessor uiBundle, ReportHandlerService reportHandlerService) {
		super(ReportType.SCOTRAIL_DETAILED_USER_MONITOR, entityRepositoryFactory, uiBundle);
		this.reportHandlerService = reportHandlerService;
	}

	@Override
	public ReportJob writeReport(ReportJob job, ReportFileStore reportDir, ReportSession session) {
		session.progressChanged(null, "Initialising...");
		try {
			session.progressChanged(null, "Writing out report...");

			long start = System.currentTimeMillis();
			doReport(job, reportDir, session);
			// Integer division truncates to whole seconds, so a 1999 ms run logs as 1s.
			LOG.info("ScotRail Detailed User Monitoring report completed in %ss", (System.currentTimeMillis() - start) / 1000);

			job.setAvailableFormats(ReportJob.ReportFormat.CSV);
			job.reportReady();
		} catch (Throwable t) {
			LOG.error(t, "Error creating report");
			job.reportFailed("Error creating report: " + StringUtil.errorToString(t));
		}
		return job;
	}

	public void doReport(final ReportJob job, final ReportFileStore reportDir, final ReportSession session) throws IOException {

		// Try-with-resources closes the repository first and then the writer, even when an
		// exception is thrown.
		try (CSVWriter writer = createCsvWriter(reportDir, job);
			 ReportRepository repo = entityRepositoryFactory.createOuter(ReportRepository.class, true);) {

			writeColumnHeaders(writer);

			final ScotRailDetailedUserMonitorReport detailedUserMonitoringReport = new ScotRailDetailedUserMonitorReport();

			// A MutableInt is used because the lambda below cannot reassign a local variable. It
			// is incremented before each write, so the first row is passed with a count of 1.
			final MutableInt processed = new MutableInt();

			// The whole result list is built inside the repository call before any row is written.
			final List<ScotRailDetailedUserMonitorReport.ScotRailDetailedUserData> detailedUsers =
				repo.executeWithResult(context -> detailedUserMonitoringReport
					.generateScotRailDetailedUserMonitorReport(job.getSystemStartDateTime(), job.getSystemEndDateTime(), context));

			detailedUsers.forEach(user -> {
				processed.increment();
				final List<String> values = new ArrayList<String>();
				// The value order must match writeColumnHeaders: dock controller first, then user.
				values.add(user.dockController);
				values.add(user.userDisplayName);
				reportHandlerService.writeProcessedRows(session,
					                                writer,
					                                processed,
					                                values);
			});

			writer.flush();
			session.progressChanged(null, "Processed " + processed + " rows...");

			// Runs only after every row has been written. An exception in an earlier step skips
			// it.
			repo.saveChanges();
		}

	}

	@Override
	public long getMaxBytesUsedEstimate(ReportJob job, ReportSession session) {
		// A fixed estimate that ignores the job and session.
		return 1000;
	}

	private void writeColumnHeaders(CSVWriter writer) {
		final List<String> columnHeaders = new ArrayList<>();
		columnHeaders.add(uiBundle.getString(UiBundle.Key.ReportScotRailDetailedUserMonitoringDockController));
		columnHeaders.add(uiBundle.getString(UiBundle.Key.ReportScotRailDetailedUserMonitoringUser));
		writer.writeNext(columnHeaders.toArray(new String[] {}));
	}

}
