/*
 * Upkeep for a ScheduledReport, with each step in its own Logic context. The advance writes in an
 * outer context and commits only when it changes something. Pruning reads its candidates in a
 * read-only context and closes it, then passes them to ReportDeleter, which reloads each one and
 * audits as AuditSession.SYSTEM.
 */
package com.albenex.pss.manager.logic.report;

import com.albenex.pss.manager.logic.report.action.ReportDeleter;
import com.albenex.pss.manager.model.AuditSession;
import com.albenex.pss.manager.model.Logic;
import com.albenex.pss.manager.model.PssHibernateThreadContext;
import com.albenex.pss.manager.model.ScheduledReport;
import com.albenex.pss.manager.model.reports.ReportJob;

import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.Date;
import java.util.List;

import org.springframework.stereotype.Component;

@Component
public class ScheduledReportLogic {
    private final Logic logic;
    private final ReportDeleter reportDeleter;

    public ScheduledReportLogic(Logic logic, ReportDeleter reportDeleter) {
        this.logic = logic;
        this.reportDeleter = reportDeleter;
    }

    /**
     * Moves the stored schedule's next period end to one period after the given instance's, if due
     * (or always, when evenIfNotDue); so every job of one run sets the same value.
     */
    public void updateScheduledReportNextPeriodEnd(ScheduledReport scheduledReport, boolean evenIfNotDue) {
        try (PssHibernateThreadContext ctxt = logic.getOuterContext(true)) {
            // Session.get gives null for an unknown id, so a schedule that was removed makes the
            // next line throw.
            ScheduledReport stored = ctxt.getSession().get(ScheduledReport.class, scheduledReport.getId());
            if (evenIfNotDue || !stored.getNextPeriodEnd().isAfter(Instant.now())) {
                // The base is the caller's copy, not the stored one. If two jobs of one run each
                // pass a copy ending at E, the first moves the stored end to E plus one period.
                // The second writes that same value rather than E plus two, even with
                // evenIfNotDue.
                stored.setNextPeriodEnd(stored.getPeriod().add(scheduledReport.getNextPeriodEnd(), 1));
                ctxt.commit();
            }
        }
    }

    /** Deletes the schedule's report jobs created more than its keepDays days ago. */
    public void deleteOldReports(ScheduledReport scheduledReport) {
        List<ReportJob> oldJobs;
        try (PssHibernateThreadContext ctxt = logic.getReadOnlyContext()) {
            oldJobs = ctxt.getSession().createQuery("from ReportJob j where j.scheduledReport.id = :schedule and j.created < :cutoff", ReportJob.class)
                    .setParameter("schedule", scheduledReport.getId())
                    .setParameter("cutoff", Date.from(Instant.now().minus(scheduledReport.getKeepDays(), ChronoUnit.DAYS))).list();
        }
        if (!oldJobs.isEmpty()) reportDeleter.deleteReportJobs(oldJobs, AuditSession.SYSTEM);
    }
}
