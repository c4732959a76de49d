/*
 * Builds ReportJob objects for a scheduled report, either over its current period or over a custom
 * start and end pair; both go through createJob, which names the job and builds it.
 */
package com.albenex.pss.manager.logic.report;

import com.albenex.pss.i18n.UiBundle;
import com.albenex.pss.manager.model.CustomScheduleDatePair;
import com.albenex.pss.manager.model.ScheduledReport;
import com.albenex.pss.manager.model.reports.ReportJob;
import com.albenex.pss.util.ReportDateFormatter;

import java.time.Instant;
import java.util.Date;
import java.util.Optional;

import org.springframework.stereotype.Component;

/**
 * Makes the report jobs of scheduled reports. A schedule's period is the one that ends at its next
 * period end.
 */
@Component
public class ReportJobFactory {

    /** A job over the schedule's period. */
    public ReportJob createScheduledReport(ScheduledReport scheduledReport, UiBundle.Accessor serverBundle) {
        Instant end = scheduledReport.getNextPeriodEnd();
        // Adding -1 periods steps back one period from the end, so the job covers one whole period
        // ending at the next period end.
        return createJob(scheduledReport, scheduledReport.getPeriod().add(end, -1), end, serverBundle);
    }

    /**
     * A job over the date pair when the pair ends within the schedule's period; none otherwise,
     * as that pair is covered by another period.
     */
    public Optional<ReportJob> createCustomScheduledReport(ScheduledReport scheduledReport, CustomScheduleDatePair datePair, UiBundle.Accessor serverBundle) {
        Instant periodEnd = scheduledReport.getNextPeriodEnd();
        Instant pairEnd = datePair.getEnd();
        // Accepted only when period start < pair end <= period end: with a one-day period ending
        // at midnight, a pair ending at that midnight is taken, while one ending at the midnight
        // before belongs to the previous period.
        if (pairEnd.isAfter(periodEnd) || !pairEnd.isAfter(scheduledReport.getPeriod().add(periodEnd, -1))) {
            return Optional.empty();
        }
        return Optional.of(createJob(scheduledReport, datePair.getStart(), pairEnd, serverBundle));
    }

    private static ReportJob createJob(ScheduledReport scheduledReport, Instant start, Instant end, UiBundle.Accessor serverBundle) {
        // The end is exclusive, so 1 ms is taken off for display: a period ending at midnight
        // shows the day before as its last date.
        String name = String.format(serverBundle.getString(UiBundle.Key.ReportScheduledJobName), scheduledReport.getName(),
                ReportDateFormatter.formatDate(Date.from(start)), ReportDateFormatter.formatDate(Date.from(end.minusMillis(1))));
        return new ReportJob(name, scheduledReport.getType(), scheduledReport.getConfig(), start, end);
    }
}
