/*
 * Decides whether a finished report job should be announced and hands it to the given factory.
 */
package com.albenex.pss.manager.logic.notification;

import com.albenex.pss.manager.logic.notification.reports.ReportNotificationHandlerFactory;
import com.albenex.pss.manager.model.reports.ReportJob;

import org.springframework.stereotype.Component;

@Component
public class NotificationLogic {

	/**
	 * A report made for a schedule is announced once it is ready or has failed; other reports are
	 * looked up by their users and are not announced.
	 */
	public void doReportCompleteNotificationIfRequired(ReportNotificationHandlerFactory handlerFactory, ReportJob reportJob) {
		// A scheduled job that is neither ready nor failed sends nothing, so this may be called
		// before the job finishes.
		if (reportJob.getScheduledReport() != null && (reportJob.isReadyToView() || reportJob.isFailed())) {
			handlerFactory.send(reportJob);
		}
	}
}
