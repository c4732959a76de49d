/*
 * Runs a daemon thread named "scheduled-reports" that blocks on ReportJobScheduler for the next
 * due ScheduledReport and generates its reports. Old reports are deleted first. A custom schedule
 * yields one job per configured date pair; otherwise a single job is built. In both cases
 * ReportJobFactory builds the jobs and ReportProcessor runs them under the system audit session.
 * The loop ends when no report comes back. After a failure it stops if the scheduler is shut down,
 * and otherwise it reports the error and pauses ten seconds.
 */
package com.albenex.pss.manager.logic.report;

import com.albenex.pss.manager.logic.report.action.ReportProcessor;
import com.albenex.pss.manager.model.AuditSession;
import com.albenex.pss.manager.model.CustomScheduleDatePair;
import com.albenex.pss.manager.model.Logic;
import com.albenex.pss.manager.model.PssServerListenerSet;
import com.albenex.pss.manager.model.ScheduledReport;
import com.albenex.pss.manager.model.reports.ReportJob;
import com.albenex.pss.util.DependencyResolver;
import com.albenex.pss.util.Log;

import java.util.Optional;
import java.util.logging.Logger;

public class ScheduledReportThread extends Thread {

    private final Log log = Log.makeLog(Logger.getLogger("ScheduledReportThread"), null);
    private final ReportJobScheduler scheduler;
    private final Logic logic;
    private final PssServerListenerSet listenerSet;

    private ScheduledReportThread(ReportJobScheduler scheduler, Logic logic, PssServerListenerSet listenerSet) {
        super("scheduled-reports");
        this.scheduler = scheduler;
        this.logic = logic;
        this.listenerSet = listenerSet;
    }

    /**
     * The constructor is private, so every instance comes from here and is a daemon; the caller
     * still has to call start.
     */
    public static ScheduledReportThread create(ReportJobScheduler scheduler, Logic logic, PssServerListenerSet listenerSet) {
        ScheduledReportThread scheduledReportThread = new ScheduledReportThread(scheduler, logic, listenerSet);
        scheduledReportThread.setDaemon(true);
        return scheduledReportThread;
    }

    @Override
    public void run() {
        while (true) {
            ScheduledReport scheduledReport = null;
            try {
                scheduledReport = scheduler.waitForNextPendingScheduledReportJob();
            } catch (InterruptedException e) {
                log.error(e, "Error when getting next pending job.");
            }

            // A null is the exit signal, whether the scheduler returned it or an interrupt left
            // it.
            if (scheduledReport == null) {
                return;
            }

            try {
                processScheduledReport(scheduledReport);

            } catch (Throwable e) {
                // A failure while the scheduler is shut down ends the thread without logging or
                // notifying listeners.
                if (scheduler.isShutdown()) {
                    break;
                }

                log.error(e, "Error during scheduled report thread process; sleep thread for a bit.");
                this.listenerSet.fireError(e);
                try {
                    Thread.sleep(10000L);
                } catch (InterruptedException e1) {
                    // An interrupt during the pause also ends the thread.
                    break;
                }
            }
        }
    }

    protected void processScheduledReport(ScheduledReport scheduledReport) {
        // Old reports for this schedule are removed before any new ones are generated.
        this.logic.scheduledReportLogic().deleteOldReports(scheduledReport);
        if (scheduledReport.getCustomReportSchedule() != null) {
            createReportsForCustomScheduledReport(scheduledReport);
        } else {
            // The processor and factory are resolved again on every run rather than held as
            // fields.
            DependencyResolver dependencyResolver = logic.dependencyResolver();
            ReportProcessor reportProcessor = dependencyResolver.getInstanceOf(ReportProcessor.class);
            ReportJobFactory reportJobFactory = dependencyResolver.getInstanceOf(ReportJobFactory.class);
            ReportJob reportJob = reportJobFactory.createScheduledReport(scheduledReport,
                    this.logic.getServerBundle());
            reportProcessor.processReportJob(reportJob, AuditSession.SYSTEM, scheduledReport);
        }
    }

    private void createReportsForCustomScheduledReport(ScheduledReport scheduledReport) {
        DependencyResolver dependencyResolver = logic.dependencyResolver();
        ReportProcessor reportProcessor = dependencyResolver.getInstanceOf(ReportProcessor.class);
        ReportJobFactory reportJobFactory = dependencyResolver.getInstanceOf(ReportJobFactory.class);
        for (CustomScheduleDatePair datePair : scheduledReport.getCustomReportSchedule()
                .getCustomReportConfiguration().getDatePairs()) {
            Optional<ReportJob> reportJob = reportJobFactory.createCustomScheduledReport(scheduledReport,
                    datePair, this.logic.getServerBundle());
            // An empty Optional skips just that date pair. An exception on one pair stops the
            // remaining pairs and is handled by run.
            reportJob.ifPresent(job -> reportProcessor.processReportJob(job, AuditSession.SYSTEM, scheduledReport));
        }
    }

}
