/*
 * Binds one ReportJob to a ReportUpdateNotifier, so code producing a report can send progress
 * while holding only this object; each progressChanged call forwards to notifyOfProgressUpdated
 * with that same job.
 */
package com.albenex.pss.manager.logic.report;

import com.albenex.pss.manager.model.reports.ReportJob;

public class ReportSession {
    private final ReportUpdateNotifier notifier;
    private final ReportJob job;

    public ReportSession(ReportUpdateNotifier notifier, ReportJob job) {
        this.notifier = notifier;
        this.job = job;
    }

    /** percent may be null when it is not known. */
    public void progressChanged(Integer percent, String message) {
        notifier.notifyOfProgressUpdated(job, percent, message);
    }
}
