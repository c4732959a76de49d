/*
 * Builds a fresh API resource object for a report id on each call and hands it the shared helper
 * and action components held here. create wires the full ReportResource with audit logging and
 * retry and delete support. createScheduled passes only the helper and this factory itself into
 * the scheduled resource.
 */
package com.albenex.pss.manager.logic.report;

import com.albenex.pss.manager.audit.AuditLogger;
import com.albenex.pss.manager.logic.report.action.ReportDeleter;
import com.albenex.pss.manager.logic.report.action.ReportRetrier;
import com.albenex.pss.manager.webserver.api.PssResourceContext;
import com.albenex.pss.manager.webserver.api.ReportResource;
import com.albenex.pss.manager.webserver.api.ScheduledReportResource;

import org.springframework.stereotype.Component;

@Component
public class ReportResourceFactory {
    private final ReportHelper reportHelper;
    private final AuditLogger auditLogger;
    private final ReportRetrier reportRetrier;
    private final ReportDeleter reportDeleter;

    public ReportResourceFactory(ReportHelper reportHelper, AuditLogger auditLogger, ReportRetrier reportRetrier, ReportDeleter reportDeleter) {
        this.reportHelper = reportHelper;
        this.auditLogger = auditLogger;
        this.reportRetrier = reportRetrier;
        this.reportDeleter = reportDeleter;
    }

    /**
     * Nothing is cached, so two calls with the same id yield two independent resources.
     */
    public ReportResource create(long reportId, PssResourceContext context) {
        return new ReportResource(context, reportHelper, auditLogger, reportId, reportRetrier, reportDeleter);
    }

    public ScheduledReportResource createScheduled(long reportId, PssResourceContext context) {
        return new ScheduledReportResource(context, reportHelper, reportId, this);
    }
}
