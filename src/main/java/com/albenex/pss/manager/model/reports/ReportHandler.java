package com.albenex.pss.manager.model.reports;

import com.albenex.pss.i18n.UiBundle;
import com.albenex.pss.manager.logic.report.ReportSession;
import com.albenex.pss.manager.model.reports.devices.ReportFileStore;
import com.albenex.pss.manager.repositories.EntityRepositoryFactory;
import com.albenex.pss.util.ReportDateFormatter;
import com.opencsv.CSVWriter;

import java.io.IOException;
import java.util.Date;

/**
 * Writes the reports of one type.
 */
public abstract class ReportHandler {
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

    /**
     * Writes the job's report into the store and returns the job, marked ready or failed.
     */
    public abstract ReportJob writeReport(ReportJob job, ReportFileStore reportDir, ReportSession session);

    /**
     * The most bytes the report may take on disk, reserved before it is written.
     */
    public abstract long getMaxBytesUsedEstimate(ReportJob job, ReportSession session);

    protected CSVWriter createCsvWriter(ReportFileStore reportDir, ReportJob job) throws IOException {
        return new CSVWriter(reportDir.createWriter(ReportFileStore.CSV_FILE_NAME));
    }

    protected String formatCsvDateTime(Date date) {
        return ReportDateFormatter.formatDateTime(date);
    }
}
