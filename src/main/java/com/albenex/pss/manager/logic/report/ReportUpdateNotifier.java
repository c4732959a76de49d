/*
 * Callbacks that report code calls after a change: ReportDeleter on removal, ReportUpdater on
 * update and ReportSession on progress, plus notices for errors and additions.
 */
package com.albenex.pss.manager.logic.report;

import com.albenex.pss.manager.model.reports.ReportJob;

public interface ReportUpdateNotifier {
    void notifyOfError(Throwable error);

    void notifyOfProgressUpdated(ReportJob reportJob, Integer percentComplete, String status);

    void notifyOfDeleted(ReportJob reportJob);

    void notifyOfUpdated(ReportJob reportJob);

    void notifyOfAdded(ReportJob reportJob);
}
