/*
 * One operation: build the report for the given job, returning nothing.
 */
package com.albenex.pss.manager.logic.report.action;

import com.albenex.pss.manager.model.reports.ReportJob;

public interface ReportCreator {
	void createReport(ReportJob reportJob);
}
