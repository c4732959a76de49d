package com.albenex.pss.manager.logic.report.action;

import com.albenex.pss.manager.model.reports.ReportJob;

/**
 * Generates a report job's files.
 */
public interface ReportCreator {
	void createReport(ReportJob reportJob);
}
