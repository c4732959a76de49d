/*
 * Turns a finished report job into one line of text and writes it to the log at info level.
 */
package com.albenex.pss.manager.logic.notification.reports;

import com.albenex.pss.manager.model.reports.ReportJob;
import com.albenex.pss.util.Log;

/**
 * Builds the notice that a scheduled report has finished. Stand-in for the notification channel: no
 * mail server is part of this program, so the notice is logged.
 */
public class ReportNotificationHandlerFactory {
	private static final Log LOG = Log.makeLog();

	public String createMessage(ReportJob job) {
		// Any job not ready to view is described as failed, with getReport appended.
		return "Scheduled report '" + job.getName() + "' " + (job.isReadyToView() ? "is ready" : "failed: " + job.getReport());
	}

	public void send(ReportJob job) {
		LOG.info("Report notification: %s", createMessage(job));
	}
}
