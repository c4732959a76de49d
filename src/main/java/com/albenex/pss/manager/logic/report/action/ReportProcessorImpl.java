/*
 * Records new report jobs and hands them to the report thread. Both entry points reject a null
 * audit session with a RuntimeException. addJob then saves the job and logs an audit entry whose
 * template depends on the report type and its filters. After that it prompts the report thread and
 * notifies listeners. The scheduled variant also links the job to its schedule and advances the
 * schedule's next period end before the job is added.
 */
package com.albenex.pss.manager.logic.report.action;

import com.albenex.pss.manager.audit.AuditEntryBuilder;
import com.albenex.pss.manager.audit.AuditTemplateType;
import com.albenex.pss.manager.logic.audit.AuditLogic;
import com.albenex.pss.manager.logic.report.ReportThread;
import com.albenex.pss.manager.logic.report.ReportUpdateNotifier;
import com.albenex.pss.manager.logic.report.ScheduledReportLogic;
import com.albenex.pss.manager.model.AuditEntryFilter;
import com.albenex.pss.manager.model.AuditSession;
import com.albenex.pss.manager.model.ScheduledReport;
import com.albenex.pss.manager.model.reports.ReportJob;
import com.albenex.pss.manager.model.reports.ReportType;
import com.albenex.pss.manager.model.reports.auditentries.AuditEntriesReportProvider;
import com.albenex.pss.manager.repositories.EntityRepositoryFactory;
import com.albenex.pss.manager.repositories.ReportRepository;
import com.albenex.pss.manager.util.JsonSerializer;
import com.albenex.pss.manager.webserver.api.dto.AuditEntryReportConfigAdto;
import com.albenex.pss.util.StringUtil;

import org.springframework.stereotype.Component;

/**
 * Implementation of ReportProcessor.
 */
@Component
public class ReportProcessorImpl implements ReportProcessor {
	
	private final EntityRepositoryFactory entityRepositoryFactory;
	private final ReportThread reportThread;
	private final ScheduledReportLogic scheduledReportLogic;
	private final AuditLogic auditLogic;
	private final AuditEntriesReportProvider auditEntriesReportProvider;
	private final ReportUpdateNotifier reportUpdateNotifier;
	private final JsonSerializer jsonSerializer;
	
	public ReportProcessorImpl(EntityRepositoryFactory entityRepositoryFactory, ReportThread reportThread,
			ScheduledReportLogic scheduledReportLogic, AuditLogic auditLogic, AuditEntriesReportProvider auditEntriesReportProvider, 
			ReportUpdateNotifier reportUpdateNotifier, JsonSerializer jsonSerializer) {
		this.entityRepositoryFactory = entityRepositoryFactory;
		this.reportThread = reportThread;
		this.scheduledReportLogic = scheduledReportLogic;
		this.auditLogic = auditLogic;
		this.auditEntriesReportProvider = auditEntriesReportProvider;
		this.reportUpdateNotifier = reportUpdateNotifier;
		this.jsonSerializer = jsonSerializer;
	}

	@Override
	public ReportJob processReportJob(ReportJob job, AuditSession auditSession) {
		validateAuditSession(auditSession);
		return addJob(job, auditSession);
	}

	@Override
	public ReportJob processReportJob(ReportJob job, AuditSession auditSession, ScheduledReport scheduledReport) {
		validateAuditSession(auditSession);

		job.setScheduledReport(scheduledReport);
		// This runs before the job is added, so if addJob later throws, the schedule has already
		// been advanced.
		scheduledReportLogic.updateScheduledReportNextPeriodEnd(scheduledReport, false);

		return addJob(job, auditSession);
	}
	
	private void validateAuditSession(AuditSession auditSession) {
		// Checked before any repository or schedule work, so a missing session changes nothing.
		if (auditSession == null) {
			throw new RuntimeException("auditSession is null");
		}
	}

	private ReportJob addJob(ReportJob job, AuditSession auditSession) {
		try (var reportRepository = entityRepositoryFactory.create(ReportRepository.class)) {
			reportRepository.add(job);

			// Only audit-entry reports record their search filters in the audit entry; every other
			// type uses the plain add-job template.
			if (job.getType() == ReportType.AUDIT_ENTRIES) {
				// A config that cannot be deserialized throws here, before saveChanges, so the job
				// is not saved.
				var config = jsonSerializer.deserialize(job.getConfig(), AuditEntryReportConfigAdto.class);
				AuditEntryFilter.Builder builder = auditEntriesReportProvider.getFilterBuilder(config);
				String searchFilters = builder.createAuditString();
				// An empty filter string selects the no-filter template; otherwise the filter text
				// is passed as an extra template argument.
				if (StringUtil.isEmpty(searchFilters)) {
					auditLogic.logAudit(AuditEntryBuilder.create(auditSession).withAffectedReportJob(job),
							AuditTemplateType.REPORT_CREATE_NO_FILTER, job.getName());
				}
				else {
					auditLogic.logAudit(AuditEntryBuilder.create(auditSession).withAffectedReportJob(job), 
							AuditTemplateType.REPORT_CREATE_FILTER, job.getName(), searchFilters);
				}
			}
			else {
				auditLogic.logAudit(AuditEntryBuilder.create(auditSession).withAffectedReportJob(job),
						AuditTemplateType.REPORT_CREATE_ADD_JOB, job.getName());	
			}

			// Runs after the audit entry is logged, while the repository is still open.
			reportRepository.saveChanges();
		}

		// Called only after the repository has saved and closed, so the job is stored before the
		// thread is asked to look for pending work.
		reportThread.checkForPendingJobs();
		reportUpdateNotifier.notifyOfAdded(job);

		// The same instance that was passed in is returned, after it has been added to the
		// repository.
		return job;
	}
}
