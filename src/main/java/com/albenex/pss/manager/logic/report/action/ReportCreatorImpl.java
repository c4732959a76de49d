/*
 * Runs one report job from space reservation to completion. It asks the report type's handler for
 * a byte estimate, reserves that space in the report file space (purging old reports when it is
 * full), takes an exclusive directory, writes the report, then records the final size and state
 * and sends the completion notification. Failures while reserving or writing are caught and
 * recorded on the job as failed rather than thrown, so the job is still persisted. Several calls
 * return a job instance, and each later step works on the reference the previous step returned.
 */
package com.albenex.pss.manager.logic.report.action;

import com.albenex.pss.manager.logic.filestore.ExclusiveFileStoreDir;
import com.albenex.pss.manager.logic.filestore.FileStorageLogic;
import com.albenex.pss.manager.logic.filestore.FileStoreUnavailableException;
import com.albenex.pss.manager.logic.filestore.ReservationLogicHelper;
import com.albenex.pss.manager.logic.notification.NotificationLogic;
import com.albenex.pss.manager.logic.notification.reports.ReportNotificationHandlerFactory;
import com.albenex.pss.manager.logic.report.LegacyReportHelper;
import com.albenex.pss.manager.logic.report.ReportHelper;
import com.albenex.pss.manager.logic.report.ReportSession;
import com.albenex.pss.manager.logic.report.ReportUpdateNotifier;
import com.albenex.pss.manager.model.AuditSession;
import com.albenex.pss.manager.model.InitSettings;
import com.albenex.pss.manager.model.PssHibernateThreadContext;
import com.albenex.pss.manager.model.SettingsController;
import com.albenex.pss.manager.model.filesystem.FilesystemFull;
import com.albenex.pss.manager.model.reports.ReportHandler;
import com.albenex.pss.manager.model.reports.ReportHandlerProvider;
import com.albenex.pss.manager.model.reports.ReportJob;
import com.albenex.pss.manager.model.reports.ReportType;
import com.albenex.pss.manager.model.reports.devices.ReportFileStore;
import com.albenex.pss.manager.repositories.EntityRepositoryFactory;
import com.albenex.pss.manager.repositories.ReportRepository;
import com.albenex.pss.util.IoUtil;
import com.albenex.pss.util.Log;
import com.albenex.pss.util.StringUtil;

import java.util.Collections;

import org.springframework.stereotype.Component;

/**
 * Implementation of ReportCreator.
 */
@Component
public class ReportCreatorImpl implements ReportCreator {

	private final static Log LOG = Log.makeLog();
	
	private final EntityRepositoryFactory entityRepositoryFactory;
	private final ReportHelper reportHelper;
	private final ReportUpdateNotifier reportUpdateNotifier;
	private final LegacyReportHelper legacyReportHelper;
	private final ReportHandlerProvider reportHandlerProvider;
	private final ReportUpdater reportUpdater;
	private final ReportDeleter reportDeleter;
	private final FileStorageLogic fileStorageLogic;
	private final NotificationLogic notificationLogic;
	private final ReservationLogicHelper reservationHelper;
	/**
	 * Supplies only the minimum age used when choosing an old report to auto-purge.
	 */
	private final SettingsController settingsController;
	/**
	 * Read only for the flag that decides whether report files get a UTF-8 BOM.
	 */
	private final InitSettings initSettings;

	public ReportCreatorImpl(EntityRepositoryFactory entityRepositoryFactory, ReportHelper reportHelper, ReportUpdateNotifier reportUpdateNotifier,
			LegacyReportHelper legacyReportHelper, ReportHandlerProvider reportHandlerProvider, ReportUpdater reportUpdater, ReportDeleter reportDeleter,
			FileStorageLogic fileStorageLogic, NotificationLogic notificationLogic, ReservationLogicHelper reservationHelper,
			SettingsController settingsController, InitSettings initSettings) {
		this.entityRepositoryFactory = entityRepositoryFactory;
		this.reportHelper = reportHelper;
		this.reportUpdateNotifier = reportUpdateNotifier;
		this.legacyReportHelper = legacyReportHelper;
		this.reportHandlerProvider = reportHandlerProvider;
		this.reportUpdater = reportUpdater;
		this.reportDeleter = reportDeleter;
		this.fileStorageLogic = fileStorageLogic;
		this.notificationLogic = notificationLogic;
		this.reservationHelper = reservationHelper;
		this.settingsController = settingsController;
		this.initSettings = initSettings;
	}

	@Override
	public void createReport(ReportJob reportJob) {
        LOG.info("Creating report: %s (%s)", reportJob.getName(), reportJob.getSignature());
		// One session object is passed to both the size estimate and the writer, so the handler
		// sees the same session for the whole run.
		var reportSession = new ReportSession(reportUpdateNotifier, reportJob);

		// Declared outside the try so the finally block can close whatever directory was acquired;
		// it stays null if reservation fails before the directory is obtained.
		ExclusiveFileStoreDir reportDir = null;

		try {
			ReportType reportType = reportJob.getType();
			// An unsupported type throws here, before any space is reserved, and escapes
			// createReport; the finally still runs, but the completion notification is skipped.
			ReportHandler reportHandler = reportHandlerProvider.getHandler(reportType)
					.orElseThrow(() -> new IllegalStateException("No handler found for report type: " + reportType));
			long allocatedSpace = reportHandler.getMaxBytesUsedEstimate(reportJob, reportSession);
			var reportWithDir = getReportJobWithDir(reportJob, allocatedSpace);
			reportDir = reportWithDir.reportDir();
			// Reservation reloads the job from the repository, so the local reference is swapped
			// for the returned instance.
			reportJob = reportWithDir.reportJob();
			
			ReportFileStore reportFileStore = null;
			// A failed reservation or folder leaves the job failed, so nothing is written and
			// reportFileStore stays null.
			if (!reportJob.isFailed()) {
				reportFileStore = new ReportFileStore(reportDir, initSettings.getReportsUseUtf8Bom());
				reportJob = doReport(reportJob, reportHandler, reportFileStore, reportDir, reportSession);
			}

			// Size bookkeeping is needed only when the job has a file space.
			if (reportJob.getFileSpace() != null) {
				setReportJobSize(reportJob, reportDir, reportFileStore);
			}
			// Persisting happens for succeeded and failed jobs alike, so failure messages set by
			// the helpers are stored.
			reportJob = updateReportJob(reportJob);
		}
		finally {
			IoUtil.close(reportDir);
		}

		// Reached only when no exception left the try block.
		notificationLogic.doReportCompleteNotificationIfRequired(new ReportNotificationHandlerFactory(), reportJob);
	}

	private ReportJobWithDir getReportJobWithDir(ReportJob reportJob, long allocatedSpace) {
		ExclusiveFileStoreDir reportDir = null;
		try {
			reportJob = reserveSpaceForReportJob(reportJob, allocatedSpace);
			// The estimate becomes a provisional size; setReportJobSize later replaces it with
			// real disk usage or clears it.
			reportJob.setSize(allocatedSpace);
			reportDir = fileStorageLogic.getExclusiveStoreDir(reportJob);
			reportDir.deleteNow(); // Delete any report just in case there was a stale report there...
		}
		catch (FileStoreUnavailableException fsx) {
			LOG.error(fsx, "Cannot create report - file system unavailable");
			// If reservation threw, reportJob is still the caller's instance, so the failure is
			// recorded on that object.
			reportJob.reportFailed("Error accessing filespaces");
		}
		catch (FilesystemFull fx) {
			LOG.error(fx, "Cannot create report - file system full");
			reportJob.reportFailed("There was not enough space to create this report.  Either delete some older reports or allocate more space for reports.");
		}
		catch(Throwable t) {
			LOG.error(t, "error creating report folder");
			reportJob.reportFailed("There was an error creating the folder for this report:\n\n " + StringUtil.errorToString(t));
		}
		return new ReportJobWithDir(reportJob, reportDir);
	}

	private ReportJob doReport(ReportJob reportJob, ReportHandler reportHandler, ReportFileStore reportFileStore, ExclusiveFileStoreDir reportDir, ReportSession reportSession) {
		try {
		    LOG.info("Starting report...");

			reportJob.reportStarting();
			// The started state is persisted before writing begins, so it is stored while the
			// handler runs.
			reportJob = reportUpdater.updateReportJob(reportJob, AuditSession.SYSTEM);

			reportJob = reportHandler.writeReport(reportJob, reportFileStore, reportSession);
			reportHelper.copyCsvReportToAutoCopyFolderIfRequired(reportJob, reportDir);
		}
		catch (Throwable t) {
			LOG.error(t, "Error creating report.");
			// If writing threw, the failure is recorded on the instance returned by the starting
			// update.
			reportJob.reportFailed("Error creating report: " + StringUtil.errorToString(t));
		}

		return reportJob;
	}

	private ReportJob updateReportJob(ReportJob reportJob) {
		try {
			reportJob = reportUpdater.updateReportJob(reportJob, AuditSession.SYSTEM);
		}
		finally {
			// In a finally block so listeners hear of progress even when persisting throws; in
			// that case they get the unpersisted job and the exception propagates.
			reportUpdateNotifier.notifyOfProgressUpdated(reportJob, null, reportJob.getReport());
		}
		return reportJob;
	}

	private void setReportJobSize(ReportJob reportJob, ExclusiveFileStoreDir reportDir, ReportFileStore reportFileStore) {
		// For example, a failed job has its directory emptied and size cleared, while a finished
		// one gets its actual bytes on disk in place of the estimate.
		if (!reportJob.isReadyToView()) {
			if (reportDir != null) {
				reportDir.deleteNow();
			}
			reportJob.setSize(null);
		}
		else if (reportFileStore != null) {
			reportJob.setSize(reportFileStore.getTotalSizeOnDisk());
		}
	}

	private ReportJob reserveSpaceForReportJob(ReportJob job, long maxBytesUsedEstimate) throws FileStoreUnavailableException, FilesystemFull {
		legacyReportHelper.checkNotFrozen();

		// With no active space in the category, FilesystemFull is thrown at once, without trying
		// the purge loop below.
		boolean isAnyReportFileSpaceActive = fileStorageLogic.isFileSpaceActive(job.getFileSpaceCategory());
		if (!isAnyReportFileSpaceActive) {
			throw new FilesystemFull(job.getFileSpaceCategory(), maxBytesUsedEstimate);
		}

		// The repository is closed on every exit from the loop, by return or by throw.
		try (ReportRepository reportRepo = entityRepositoryFactory.createOuter(ReportRepository.class, true)) {
			// Each failed attempt removes at most one old report before retrying, so the loop ends
			// only by a successful reservation or by rethrowing.
			while (true) {
				try {
					// The job is reloaded on each attempt so a retry sees the state left after a
					// deletion.
					var foundJob = reportRepo.get(job);
					// The identity lambda only extracts the repository's thread context for the
					// reservation helper.
					PssHibernateThreadContext contextForReserveSpace = reportRepo.executeWithResult(context -> context);
					reservationHelper.doReserveSpace(contextForReserveSpace, foundJob, maxBytesUsedEstimate, true, null);
					reportRepo.saveChanges();
					
					return foundJob;
				} 
				catch (FilesystemFull fx) {
					// Purge an old report to free space and retry; give up if nothing could be deleted
					var oldJob = reportRepo.getAutopurgeCandidate(settingsController.getReportsAutoDeleteMinAge());
					// For example, if a 500 MB reservation fails and one old report is deleted,
					// the loop retries; if there is no candidate or nothing was deleted, the
					// original error is rethrown.
					if (oldJob == null || reportDeleter.deleteReportJobs(Collections.singletonList(oldJob), AuditSession.SYSTEM) == 0) {
						throw fx;
					}
				}
			}
		}
	}
	
	/**
	 * Carries both the possibly reloaded job and the directory, which may be null, back to
	 * createReport.
	 */
	private static record ReportJobWithDir(ReportJob reportJob, ExclusiveFileStoreDir reportDir) {
	}
}
