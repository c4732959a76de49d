/*
 * Removes report jobs in one repository unit. Each job still stored is removed and audited, and
 * its folder cleanup and deletion notice are queued with onSaveChanges. A single saveChanges ends
 * the batch, and the return value counts only the jobs that were found.
 */
package com.albenex.pss.manager.logic.report.action;

import com.albenex.pss.manager.audit.AuditEntryBuilder;
import com.albenex.pss.manager.audit.AuditLogger;
import com.albenex.pss.manager.audit.AuditTemplateType;
import com.albenex.pss.manager.logic.report.ReportUpdateNotifier;
import com.albenex.pss.manager.model.AuditSession;
import com.albenex.pss.manager.model.reports.ReportJob;
import com.albenex.pss.manager.repositories.EntityRepositoryFactory;
import com.albenex.pss.manager.repositories.ReportRepository;

import java.io.File;
import java.util.List;

import org.springframework.stereotype.Component;
import org.springframework.util.FileSystemUtils;

@Component
public class ReportDeleter {
	private final EntityRepositoryFactory entityRepositoryFactory;
	private final ReportUpdateNotifier reportUpdateNotifier;
	private final AuditLogger auditLogger;

	public ReportDeleter(EntityRepositoryFactory entityRepositoryFactory, ReportUpdateNotifier reportUpdateNotifier, AuditLogger auditLogger) {
		this.entityRepositoryFactory = entityRepositoryFactory;
		this.reportUpdateNotifier = reportUpdateNotifier;
		this.auditLogger = auditLogger;
	}

	/**
	 * Removes the jobs that still exist and audits each removal; once that is saved their files
	 * are deleted and the listeners told. Returns how many were removed.
	 */
	public int deleteReportJobs(List<ReportJob> reportJobs, AuditSession auditSession) {
		int deleted = 0;
		try (ReportRepository reportRepo = entityRepositoryFactory.create(ReportRepository.class)) {
			for (ReportJob job : reportJobs) {
				// Re-reads each job. A job already gone yields null and is skipped without being
				// counted, so a list of three with one gone returns 2.
				ReportJob stored = reportRepo.get(job);
				if (stored == null) continue;
				// Read before the remove, so the queued step still has the folder after the entity
				// is gone.
				File dir = stored.getStoreDir();
				reportRepo.executeWithResult(context -> {
					context.getSession().remove(stored);
					return null;
				});
				auditLogger.log(AuditEntryBuilder.create(auditSession).withAffectedReportJob(stored), AuditTemplateType.REPORT_DELETE, stored.getName());
				reportRepo.onSaveChanges(() -> {
					// A job without a store folder only gets the notice.
					if (dir != null) FileSystemUtils.deleteRecursively(dir);
					reportUpdateNotifier.notifyOfDeleted(stored);
				});
				deleted++;
			}
			// One save for the whole list, made after every removal, audit entry and queued step
			// is in place.
			reportRepo.saveChanges();
		}
		return deleted;
	}
}
