/*
 * Runs a single background worker named "report" that takes pending report jobs from the
 * repository one at a time and hands each to ReportCreator. At startup it applies the report date
 * settings. Only on a DB core node does it also mark jobs left generating as failed and start the
 * thread. With no job pending, the loop waits on this object's monitor; checkForPendingJobs wakes
 * it with notify, and shutdown sets a volatile flag, interrupts and joins. Any error goes to
 * ReportUpdateNotifier, followed by a ten-second pause before polling resumes.
 */
package com.albenex.pss.manager.logic.report;

import com.albenex.pss.manager.logic.grid.GridLogic;
import com.albenex.pss.manager.logic.report.action.ReportCreator;
import com.albenex.pss.manager.logic.report.action.ReportUpdater;
import com.albenex.pss.manager.model.AuditSession;
import com.albenex.pss.manager.model.InitSettings;
import com.albenex.pss.manager.model.InstallationFlags;
import com.albenex.pss.manager.model.reports.ReportJob;
import com.albenex.pss.manager.repositories.AuditUserRepository;
import com.albenex.pss.manager.repositories.EntityRepositoryFactory;
import com.albenex.pss.manager.repositories.InstallationFlagsRepository;
import com.albenex.pss.manager.repositories.ReportRepository;
import com.albenex.pss.spring.FactoriesConfiguration;
import com.albenex.pss.util.Log;
import com.albenex.pss.util.ReportDateFormatter;

import jakarta.annotation.PostConstruct;
import jakarta.annotation.PreDestroy;

import java.util.List;

import org.springframework.stereotype.Component;

@Component
public class ReportThread extends Thread {
    private final Log log;
    private final ReportCreator reportCreator;
    private final ReportUpdateNotifier reportUpdateNotifier;
    private final EntityRepositoryFactory entityRepositoryFactory;
    private final ReportUpdater reportUpdater;
    private final InitSettings initSettings;
    private final GridLogic gridLogic;
    /**
     * Volatile so the worker thread sees a value set by the thread calling shutdown.
     */
    private volatile boolean shuttingDown = false;

    public ReportThread(
            FactoriesConfiguration.LogFactory logFactory,
            ReportCreator reportCreator,
            ReportUpdateNotifier reportUpdateNotifier,
            EntityRepositoryFactory entityRepositoryFactory,
            ReportUpdater reportUpdater,
            InitSettings initSettings,
            GridLogic gridLogic) {
        super("report");
        this.log = logFactory.create(ReportThread.class);
        this.reportCreator = reportCreator;
        this.reportUpdateNotifier = reportUpdateNotifier;
        this.entityRepositoryFactory = entityRepositoryFactory;
        this.reportUpdater = reportUpdater;
        this.initSettings = initSettings;
        this.gridLogic = gridLogic;
    }

    @PostConstruct
    public void init() {
        // Formatter settings are applied on every node, including ones where the worker never
        // starts.
        setDateFormatter();
        if (gridLogic.isDbCore()) {
            markGeneratingReportsAsFailed();
            // A daemon thread does not keep the JVM alive if shutdown is never called.
            setDaemon(true);
            start();
        }
    }

    @PreDestroy
    public void shutdown() {
        shuttingDown = true;
        // The interrupt breaks the worker out of wait() or the error pause; on a node where the
        // thread was never started, join returns at once because the thread is not alive.
        interrupt();
        try {
            log.info("report thread joining...");
            join();
            log.info("report thread joined");
        } catch (InterruptedException e) {
            log.error(e, "Interrupted joining report thread");
        }
    }

    @Override
    public void run() {
        while (!shuttingDown) {
            try {
                ReportJob nextReportJob;
                // Fetching and waiting share the monitor that checkForPendingJobs notifies on, so
                // a notify sent after the fetch but before wait cannot slip through unseen.
                synchronized (this) {
                    nextReportJob = this.getNextJob();
                    if (!shuttingDown && nextReportJob == null) {
                        try {
                            this.wait();
                        } catch (InterruptedException e) {
                            // An interrupt during shutdown is swallowed so the loop exits by its
                            // own condition; any other interrupt is rethrown into the catch-all
                            // below and takes the error pause.
                            if (!shuttingDown) {
                                throw e;
                            }
                        }
                    }
                }
                if (nextReportJob != null) {
                    // Reports are created outside the monitor, so callers of checkForPendingJobs
                    // are not blocked while a report runs.
                    this.reportCreator.createReport(nextReportJob);
                }
            } catch (Throwable t) {
                this.reportUpdateNotifier.notifyOfError(t);
                trySleep();
            }
        }
    }

    public synchronized void checkForPendingJobs() {
        notify();
    }

    /**
     * Stops the worker first so this job is created only on the calling thread; the worker is not
     * restarted afterwards.
     */
    public void processTestJob(ReportJob testJob) {
        shutdown();
        this.reportCreator.createReport(testJob);
    }

    private void markGeneratingReportsAsFailed() {
        try (EntityRepositoryFactory.DataRepositoryFactoryWithSharedContext repoFactory = entityRepositoryFactory
                .toFactoryWithSharedContext();
             AuditUserRepository auditUserRepo = repoFactory.create(AuditUserRepository.class);
             InstallationFlagsRepository installationFlagsRepo = repoFactory
                     .create(InstallationFlagsRepository.class);
                ReportRepository reportRepo = repoFactory.create(ReportRepository.class)) {

            auditUserRepo.initialiseBuiltInAuditUsers();
            InstallationFlags installationFlags = installationFlagsRepo.get();
            // The installation flag makes this a one-time step: once it is set and saved, later
            // startups skip the scan even if some jobs are still marked generating.
            if (!installationFlags.isMarkGeneratingReposrtAsFailed()) {
                List<ReportJob> reportJobs = reportRepo.find();
                for (ReportJob reportJob : reportJobs) {
                    if (reportJob.isGenerating()) {
                        log.info("ReportJob %s marked as %s", reportJob.getName(), ReportJob.ReportStatus.FAILED);
                        reportJob.reportFailed("Set as failed");

                        reportUpdater.updateReportJob(reportJob, AuditSession.SYSTEM);
                    }
                }
                log.info("Marking generating report jobs as failed completed.");
                installationFlags.setMarkGeneratingReposrtAsFailed(true);
            }
            // Saves the flag change and any other tracked changes in the shared context; it is
            // called even when the flag was already set.
            repoFactory.saveChanges();
        }
    }

    private void setDateFormatter() {
        ReportDateFormatter.setDateFormat(initSettings.getReportsDateFormat());
        ReportDateFormatter.setDateTimeFormat(initSettings.getReportsDateTimeFormat());
        ReportDateFormatter.setUseUtc(initSettings.getReportsUseUtc());
    }

    private ReportJob getNextJob() {
        // Checked on every poll, so a node that is not DB core returns null and the loop goes back
        // to waiting.
        if (!gridLogic.isDbCore()) {
            return null;
        }
        try (ReportRepository reportRepo = entityRepositoryFactory.createReadOnly(ReportRepository.class)) {
            return reportRepo.getNextPending();
        }
    }

    private void trySleep() {
        try {
            Thread.sleep(10000L); // pause before retrying after an error
        } catch (InterruptedException ie) {
            if (!shuttingDown) {
                log.error(ie, "Error sleeping waiting for pending report jobs");
            }
        }
    }
}
