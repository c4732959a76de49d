/*
 * An API resource tied to one scheduled report's id, holding the report helper and the report
 * resource factory it is built with.
 */
package com.albenex.pss.manager.webserver.api;

import com.albenex.pss.manager.logic.report.ReportHelper;
import com.albenex.pss.manager.logic.report.ReportResourceFactory;

public class ScheduledReportResource extends PssSubResource {
    private final ReportHelper reportHelper;
    private final long reportId;
    private final ReportResourceFactory reportResourceFactory;

    public ScheduledReportResource(PssResourceContext context, ReportHelper reportHelper, long reportId, ReportResourceFactory reportResourceFactory) {
        // The context is handed to PssSubResource for access to the logic and the user.
        super(context);
        this.reportHelper = reportHelper;
        this.reportId = reportId;
        this.reportResourceFactory = reportResourceFactory;
    }

    public long getReportId() {
        return reportId;
    }
}
