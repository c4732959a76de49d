/*
 * An API resource tied to one report id. It holds the resource context and the report helper,
 * audit logger, retrier and deleter it is built with. Everything is fixed at construction, and
 * getReportId reads the id back.
 */
package com.albenex.pss.manager.webserver.api;

import com.albenex.pss.manager.audit.AuditLogger;
import com.albenex.pss.manager.logic.report.ReportHelper;
import com.albenex.pss.manager.logic.report.action.ReportDeleter;
import com.albenex.pss.manager.logic.report.action.ReportRetrier;

public class ReportResource extends PssSubResource {
    private final ReportHelper reportHelper;
    private final AuditLogger auditLogger;
    private final long reportId;
    private final ReportRetrier reportRetrier;
    private final ReportDeleter reportDeleter;

    public ReportResource(PssResourceContext context, ReportHelper reportHelper, AuditLogger auditLogger, long reportId,
            ReportRetrier reportRetrier, ReportDeleter reportDeleter) {
        // The context goes to PssSubResource, which gives access to the logic and the signed-in
        // user.
        super(context);
        this.reportHelper = reportHelper;
        this.auditLogger = auditLogger;
        this.reportId = reportId;
        this.reportRetrier = reportRetrier;
        this.reportDeleter = reportDeleter;
    }

    public long getReportId() {
        return reportId;
    }
}
