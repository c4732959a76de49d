/*
 * A LongTask that purges videos in one VideoFileRepository unit. Each video is re-read locked,
 * stamped and audited, while its folder removal and deleted notice are queued per video, and one
 * ReplicationLogic change is queued for the batch. A single saveChanges ends the work. finished is
 * then called with null on success, or with the error on any failure.
 */
package com.albenex.pss.manager.model;

import com.albenex.pss.manager.audit.AuditEntryBuilder;
import com.albenex.pss.manager.audit.AuditLogger;
import com.albenex.pss.manager.audit.AuditTemplateType;
import com.albenex.pss.manager.logic.videos.VideoFileUpdateNotifier;
import com.albenex.pss.manager.metadata.ReplicationLogic;
import com.albenex.pss.manager.repositories.EntityRepositoryFactory;
import com.albenex.pss.manager.repositories.VideoFileRepository;
import com.albenex.pss.util.Log;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import org.springframework.util.FileSystemUtils;

/**
 * Deletes videos for good: marks them deleted and purged and audits it; once saved, removes their
 * media files and tells the listeners and the vault.
 */
public class DeleteVideosTask extends LongTask implements Runnable {
	private static final Log LOG = Log.makeLog();

	private final List<VideoFile> videoFiles;
	private final AuditSession auditSession;
	private final EntityRepositoryFactory entityRepositoryFactory;
	private final AuditLogger auditLogger;
	private final VideoFileUpdateNotifier videoFileUpdateNotifier;
	private final ReplicationLogic replicationLogic;

	public DeleteVideosTask(Collection<VideoFile> videoFiles, AuditSession auditSession, EntityRepositoryFactory entityRepositoryFactory,
			AuditLogger auditLogger, VideoFileUpdateNotifier videoFileUpdateNotifier, ReplicationLogic replicationLogic) {
		// Copied, so later changes to the caller's collection do not change what run deletes.
		this.videoFiles = new ArrayList<>(videoFiles);
		this.auditSession = auditSession;
		this.entityRepositoryFactory = entityRepositoryFactory;
		this.auditLogger = auditLogger;
		this.videoFileUpdateNotifier = videoFileUpdateNotifier;
		this.replicationLogic = replicationLogic;
	}

	@Override
	public void run() {
		try (VideoFileRepository videoFileRepo = entityRepositoryFactory.create(VideoFileRepository.class)) {
			// One timestamp for the whole batch, used for both the request time and the purge
			// time.
			Date now = new Date();
			for (VideoFile deleted : videoFiles) {
				VideoFile videoFile = videoFileRepo.getLocked(deleted);
				// A video already requested for deletion keeps its original request time and
				// requester; otherwise the requester becomes the session's user, which is null for
				// system work.
				if (videoFile.getDeletionRequestTimeStamp() == null) {
					videoFile.setDeletionRequestTimeStamp(now);
					videoFile.setDeletedBy(auditSession.getUser());
				}
				videoFile.setPurgedTime(now);
				auditLogger.log(AuditEntryBuilder.create(auditSession).withAffectedVideo(videoFile).withSafeAffectedDevice(videoFile.getDevice()),
						AuditTemplateType.FOOTAGE_DELETE, videoFile.getUrn());
				videoFileRepo.onSaveChanges(() -> {
					if (videoFile.getStoreDir() != null) FileSystemUtils.deleteRecursively(videoFile.getStoreDir());
					videoFileUpdateNotifier.notifyOfDeleted(videoFile);
				});
			}
			// Queued once per run rather than per video, so a batch of ten records one change.
			videoFileRepo.onSaveChanges(replicationLogic::recordNotifyableChangeAndNotifyVault);
			videoFileRepo.saveChanges();
			finished(null);
		} catch (Throwable t) {
			LOG.error(t, "Error deleting videos %s", videoFiles);
			finished(t);
		}
	}
}
