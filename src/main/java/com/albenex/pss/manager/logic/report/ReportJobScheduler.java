/*
 * One thread blocks in waitForNextPendingScheduledReportJob under the object's monitor, rereading
 * the earliest scheduled report at least once a minute, while shutdown wakes it through the same
 * monitor. The released map, touched only inside synchronized methods, keeps the period end each
 * report was last returned for.
 */
package com.albenex.pss.manager.logic.report;

import com.albenex.pss.manager.model.Logic;
import com.albenex.pss.manager.model.PssHibernateThreadContext;
import com.albenex.pss.manager.model.ScheduledReport;

import jakarta.annotation.PreDestroy;

import java.time.Instant;
import java.util.HashMap;
import java.util.Map;

import org.springframework.stereotype.Component;

/**
 * Releases stored scheduled reports as they fall due; one released before whose period end was not
 * moved on (no job came of it) is moved on here, so it is not released twice for a period.
 */
@Component
public class ReportJobScheduler {
    private static final long MAX_WAIT_MILLIS = 60000L;

    private final Logic logic;
    private final Map<Long, Instant> released = new HashMap<>();
    private volatile boolean shutdown;

    public ReportJobScheduler(Logic logic) {
        this.logic = logic;
    }

    /** Blocks until a scheduled report is due and returns it; returns null once shut down. */
    public synchronized ScheduledReport waitForNextPendingScheduledReportJob() throws InterruptedException {
        while (!shutdown) {
            ScheduledReport next = nextScheduled();
            // Capped at 60 seconds so schedules added or moved earlier are seen within a minute;
            // with none scheduled it waits the full minute.
            long waitMillis = next == null ? MAX_WAIT_MILLIS : Math.min(MAX_WAIT_MILLIS, next.getNextPeriodEnd().toEpochMilli() - System.currentTimeMillis());
            if (next != null && waitMillis <= 0) {
                // Example: report 7 due at T is returned and T recorded; if a later pass still
                // finds it at T, it is moved on rather than returned again.
                if (!next.getNextPeriodEnd().equals(released.get(next.getId()))) {
                    released.put(next.getId(), next.getNextPeriodEnd());
                    return next;
                }
                logic.scheduledReportLogic().updateScheduledReportNextPeriodEnd(next, false);
                continue;
            }
            // wait(0) would wait with no timeout, so at least 1 ms is passed; wait releases the
            // monitor, letting shutdown run.
            wait(Math.max(waitMillis, 1));
        }
        return null;
    }

    @PreDestroy
    public synchronized void shutdown() {
        shutdown = true;
        notifyAll();
    }

    public boolean isShutdown() {
        return shutdown;
    }

    private ScheduledReport nextScheduled() {
        try (PssHibernateThreadContext ctxt = logic.getReadOnlyContext()) {
            // Ties on period end go by id, so the same report is picked each time.
            return ctxt.getSession().createQuery("from ScheduledReport s where s.nextPeriodEnd is not null order by s.nextPeriodEnd, s.id", ScheduledReport.class)
                    .setMaxResults(1).uniqueResult();
        }
    }
}
