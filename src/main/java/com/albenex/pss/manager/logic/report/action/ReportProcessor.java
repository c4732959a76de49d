/*
 * Two entry points that take a job and the AuditSession it is done for, and return a ReportJob;
 * the second also takes a ScheduledReport.
 */
package com.albenex.pss.manager.logic.report.action;

import com.albenex.pss.manager.model.AuditSession;
import com.albenex.pss.manager.model.ScheduledReport;
import com.albenex.pss.manager.model.reports.ReportJob;

/** Takes new report jobs: saves and audits them and hands them to the report worker. */
public interface ReportProcessor {
	ReportJob processReportJob(ReportJob job, AuditSession auditSession);

	ReportJob processReportJob(ReportJob job, AuditSession auditSession, ScheduledReport scheduledReport);
}
