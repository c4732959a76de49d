/*
 * Runs the scheduled report thread against one plain daily schedule and one custom schedule built
 * from date pairs. It waits until four generated jobs are ready, then stops the scheduler. The
 * checks cover which periods ran, that old output of the daily schedule was removed, and how each
 * schedule's next period end moved forward.
 */
package com.albenex.pss.manager.logic.report;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.albenex.pss.TestServer;
import com.albenex.pss.manager.model.CustomReportConfiguration;
import com.albenex.pss.manager.model.CustomReportSchedule;
import com.albenex.pss.manager.model.CustomScheduleDatePair;
import com.albenex.pss.manager.model.ScheduledReport;
import com.albenex.pss.manager.model.reports.ReportJob;
import com.albenex.pss.manager.model.reports.ReportType;

import java.time.Instant;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.Date;
import java.util.List;

import org.junit.jupiter.api.Test;

class ScheduledReportThreadTest {

    @Test
    void runsDuePlainAndCustomSchedules() throws Exception {
        try (TestServer server = new TestServer()) {
            // The instant is truncated to whole seconds so that instants compared later carry no
            // sub-second part.
            Instant now = Instant.now().truncatedTo(ChronoUnit.SECONDS);
            LocalDate today = LocalDate.now();
            // The daily schedule's next period end is an hour in the past, so one daily run is due
            // as soon as the thread starts.
            ScheduledReport daily = new ScheduledReport("daily", ReportType.AUDIT_ENTRIES, "{}", ScheduledReport.ReportPeriod.DAILY,
                    now.minus(1, ChronoUnit.HOURS), 1);
            // A ready job of the daily schedule created three days ago; the test expects the
            // thread to delete it.
            ReportJob old = new ReportJob("old run", ReportType.AUDIT_ENTRIES, "{}", now, now);
            old.setScheduledReport(daily);
            old.reportReady();
            old.setCreated(Date.from(now.minus(3, ChronoUnit.DAYS)));
            ScheduledReport custom = new ScheduledReport("custom", ReportType.AUDIT_ENTRIES, "{}", ScheduledReport.ReportPeriod.WEEKLY,
                    now.minus(10, ChronoUnit.DAYS), 30);
            // Three pairs end in the past and one ends five days ahead. Only the three finished
            // pairs are expected to produce jobs.
            CustomReportSchedule pairs = new CustomReportSchedule("pairs", new CustomReportConfiguration(List.of(
                    new CustomScheduleDatePair(today.minusDays(20).toString(), today.minusDays(15).toString()),
                    new CustomScheduleDatePair(today.minusDays(14).toString(), today.minusDays(12).toString()),
                    new CustomScheduleDatePair(today.minusDays(9).toString(), today.minusDays(5).toString()),
                    new CustomScheduleDatePair(today.minusDays(3).toString(), today.plusDays(5).toString()))));
            custom.setCustomReportSchedule(pairs);
            server.persist(daily, old, pairs, custom);

            ReportJobScheduler scheduler = server.bean(ReportJobScheduler.class);
            Thread thread = ScheduledReportThread.create(scheduler, server.logic, server.logic.getServerListeners());
            thread.start();
            List<ReportJob> jobs = List.of();
            // Polls up to 200 times at 100 ms intervals until four jobs exist and all are ready.
            // Ordering by data range start puts the older custom periods before the daily one.
            for (int i = 0; i < 200 && (jobs.size() < 4 || !jobs.stream().allMatch(ReportJob::isReadyToView)); i++) {
                Thread.sleep(100);
                jobs = server.db(ctxt -> ctxt.getSession().createQuery("from ReportJob j order by j.dataRangeStart", ReportJob.class).list());
            }
            // The scheduler is shut down before the join so the thread can end. The join waits at
            // most 5 seconds, and the last assertion checks the thread really stopped.
            scheduler.shutdown();
            thread.join(5000);

            assertEquals(List.of(custom.getId(), custom.getId(), custom.getId(), daily.getId()), jobs.stream().map(j -> j.getScheduledReport().getId()).toList());
            assertTrue(jobs.stream().allMatch(ReportJob::isReadyToView));
            // Each custom job starts on its pair's start day when read in the system zone.
            assertEquals(List.of(today.minusDays(20), today.minusDays(14), today.minusDays(9)), jobs.subList(0, 3).stream()
                    .map(j -> LocalDate.ofInstant(j.getDataRangeStart(), java.time.ZoneId.systemDefault())).toList());
            // Uses the in-memory schedule, whose period end predates the run. With an end of now
            // minus one hour, the job covers the 24 hours before it, and the stored end moves to
            // now plus 23 hours.
            assertEquals(daily.getNextPeriodEnd().minus(1, ChronoUnit.DAYS), jobs.get(3).getDataRangeStart());
            assertNull(server.db(ctxt -> ctxt.getSession().get(ReportJob.class, old.getId())));
            assertEquals(daily.getNextPeriodEnd().plus(1, ChronoUnit.DAYS),
                    server.db(ctxt -> ctxt.getSession().get(ScheduledReport.class, daily.getId())).getNextPeriodEnd());
            // After its runs, the custom schedule's next period end lies after now.
            assertTrue(server.db(ctxt -> ctxt.getSession().get(ScheduledReport.class, custom.getId())).getNextPeriodEnd().isAfter(now));
            assertTrue(!thread.isAlive());
        }
    }
}
