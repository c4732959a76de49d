/*
 * Writes a changed report job through a fresh ReportRepository and returns the repository's copy,
 * with the updated notice queued to go with the save.
 */
package com.albenex.pss.manager.logic.report.action;

import com.albenex.pss.manager.logic.report.ReportUpdateNotifier;
import com.albenex.pss.manager.model.AuditSession;
import com.albenex.pss.manager.model.reports.ReportJob;
import com.albenex.pss.manager.repositories.EntityRepositoryFactory;
import com.albenex.pss.manager.repositories.ReportRepository;

import org.springframework.stereotype.Component;

@Component
public class ReportUpdater {
	private final EntityRepositoryFactory entityRepositoryFactory;
	private final ReportUpdateNotifier reportUpdateNotifier;

	public ReportUpdater(EntityRepositoryFactory entityRepositoryFactory, ReportUpdateNotifier reportUpdateNotifier) {
		this.entityRepositoryFactory = entityRepositoryFactory;
		this.reportUpdateNotifier = reportUpdateNotifier;
	}

	/**
	 * Saves the job's state and returns the saved copy; the listeners are told once it is saved.
	 */
	public ReportJob updateReportJob(ReportJob reportJob, AuditSession auditSession) {
		try (ReportRepository reportRepo = entityRepositoryFactory.create(ReportRepository.class)) {
			reportRepo.update(reportJob);
			// Re-read after update, so both the caller and the notice get the repository's copy
			// rather than the object passed in.
			ReportJob saved = reportRepo.get(reportJob);
			// Queued ahead of saveChanges, so the notice belongs to this save.
			reportRepo.onSaveChanges(() -> reportUpdateNotifier.notifyOfUpdated(saved));
			reportRepo.saveChanges();
			return saved;
		}
	}
}
