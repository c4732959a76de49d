/*
 * Base class for report writers, each bound to the one ReportType fixed at construction.
 * Subclasses implement writeReport and the size estimate, usually by passing a header and a
 * CsvRows callback to writeCsvReport. That method opens the CSV in the store, writes the
 * translated header and runs the callback. It then flushes and sets the job's format and status.
 * An exception from opening, writing or closing is logged and recorded on the job instead of
 * thrown, so callers always get the job back.
 */
package com.albenex.pss.manager.model.reports;

import com.albenex.pss.i18n.UiBundle;
import com.albenex.pss.manager.logic.report.ReportSession;
import com.albenex.pss.manager.model.reports.devices.ReportFileStore;
import com.albenex.pss.manager.repositories.EntityRepositoryFactory;
import com.albenex.pss.util.Log;
import com.albenex.pss.util.ReportDateFormatter;
import com.albenex.pss.util.StringUtil;
import com.opencsv.CSVWriter;

import java.io.IOException;
import java.util.Arrays;
import java.util.Date;

public abstract class ReportHandler {
	private static final Log LOG = Log.makeLog();

	/** Writes the rows of a CSV report and tells how many it wrote. */
	@FunctionalInterface
	protected interface CsvRows {
		/**
		 * May throw any exception, which writeCsvReport turns into a failed job; the returned
		 * count only feeds the progress message.
		 */
		int write(CSVWriter writer) throws Exception;
	}

	protected EntityRepositoryFactory entityRepositoryFactory;
	protected UiBundle.Accessor uiBundle;
	private final ReportType type;

	protected ReportHandler(ReportType type, EntityRepositoryFactory entityRepositoryFactory, UiBundle.Accessor uiBundle) {
		this.type = type;
		this.entityRepositoryFactory = entityRepositoryFactory;
		this.uiBundle = uiBundle;
	}

	public ReportType getType() {
		return type;
	}

	/** Writes the job's report into the store and returns the job, marked ready or failed. */
	public abstract ReportJob writeReport(ReportJob job, ReportFileStore reportDir, ReportSession session);

	/** The most bytes the report may take on disk, reserved before it is written. */
	public abstract long getMaxBytesUsedEstimate(ReportJob job, ReportSession session);

	/**
	 * Opens the store's fixed CSV file name; the caller owns the writer and must close it.
	 */
	protected CSVWriter createCsvWriter(ReportFileStore reportDir, ReportJob job) throws IOException {
		return new CSVWriter(reportDir.createWriter(ReportFileStore.CSV_FILE_NAME));
	}

	/**
	 * Writes the header and the rows into the job's CSV file and marks the job ready; an error
	 * marks it failed instead.
	 */
	protected ReportJob writeCsvReport(ReportJob job, ReportFileStore reportDir, ReportSession session, UiBundle.Key[] header, CsvRows rows) {
		session.progressChanged(null, "Writing out report...");
		// The writer closes after reportReady has run, so an error while closing lands in the
		// catch and turns a ready job into a failed one.
		try (CSVWriter writer = createCsvWriter(reportDir, job)) {
			// Each header key is looked up in the bundle given at construction, so column titles
			// follow that bundle.
			writer.writeNext(Arrays.stream(header).map(uiBundle::getString).toArray(String[]::new));
			int written = rows.write(writer);
			// Flushed before the job is marked ready, so buffered rows reach the store before the
			// job reads as done.
			writer.flush();
			session.progressChanged(null, "Processed " + written + " rows...");
			job.setAvailableFormats(ReportJob.ReportFormat.CSV);
			job.reportReady();
		} catch (Exception e) {
			LOG.error(e, "Error creating report");
			job.reportFailed("Error creating report: " + StringUtil.errorToString(e));
		}
		return job;
	}

	protected String formatCsvDateTime(Date date) {
		// Every handler formats dates through this one method, so all reports share one date
		// format.
		return ReportDateFormatter.formatDateTime(date);
	}
}
