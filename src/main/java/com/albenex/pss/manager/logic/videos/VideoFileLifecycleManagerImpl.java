/*
 * Handles deleting, requesting deletion of and reinstating video files. deleteVideoFiles hands the
 * files to a task from the factory and runs it on a new background thread. The other two methods
 * open a repository, change and audit each file in turn, register callbacks with onSaveChanges,
 * and then call saveChanges. Those callbacks send per-file notifications and one replication
 * notice for the whole batch.
 */
package com.albenex.pss.manager.logic.videos;

import com.albenex.pss.manager.audit.AuditEntryBuilder;
import com.albenex.pss.manager.audit.AuditLogger;
import com.albenex.pss.manager.audit.AuditTemplateType;
import com.albenex.pss.manager.logic.audit.AuditLogic;
import com.albenex.pss.manager.metadata.ReplicationLogic;
import com.albenex.pss.manager.model.AuditSession;
import com.albenex.pss.manager.model.DeleteVideosTask;
import com.albenex.pss.manager.model.LongTask;
import com.albenex.pss.manager.model.VideoFile;
import com.albenex.pss.manager.repositories.EntityRepositoryFactory;
import com.albenex.pss.manager.repositories.VideoFileRepository;
import com.albenex.pss.util.CollectionUtil;

import java.util.Collection;
import java.util.Date;
import java.util.List;

import org.springframework.stereotype.Component;

@Component
public class VideoFileLifecycleManagerImpl implements VideoFileLifecycleManager {
  private final AuditLogic auditLogic;
  private final ReplicationLogic replicationLogic;
  private final AuditLogger auditLogger;
  private final DeleteVideosTaskFactory deleteVideosTaskFactory;
  private final EntityRepositoryFactory entityRepositoryFactory;
  private final VideoFileUpdateNotifier videoFileUpdateNotifier;

  public VideoFileLifecycleManagerImpl(AuditLogic auditLogic, ReplicationLogic replicationLogic,
      AuditLogger auditLogger, DeleteVideosTaskFactory deleteVideosTaskFactory,
      EntityRepositoryFactory entityRepositoryFactory, VideoFileUpdateNotifier videoFileUpdateNotifier) {
    this.auditLogic = auditLogic;
    this.replicationLogic = replicationLogic;
    this.auditLogger = auditLogger;
    this.deleteVideosTaskFactory = deleteVideosTaskFactory;
    this.entityRepositoryFactory = entityRepositoryFactory;
    this.videoFileUpdateNotifier = videoFileUpdateNotifier;
  }

  @Override
  public void deleteVideoFiles(Collection<VideoFile> videoFiles,
      LongTask.LongTaskListener taskListener, AuditSession auditSession) {
    DeleteVideosTask task = deleteVideosTaskFactory.create(videoFiles, auditSession);

    // The listener, when given, receives the task before the thread starts.
    if (taskListener != null) {
      taskListener.setLongTask(task);
    }

    // This method returns as soon as the thread is started, so exceptions thrown inside the task
    // never reach this caller.
    new Thread(task, "delete-vids").start();
  }

  @Override
  public void requestVideoFileDeletion(List<VideoFile> videoFiles, AuditSession auditSession) {
    // The list must equal its own filtered copy, so every element must pass filterDeleted; the
    // message says already deleted files fail that filter. Because List.equals is used, a single
    // failing file rejects the whole batch before anything is written.
    if (!videoFiles.equals(CollectionUtil.filter(VideoFile.filterDeleted, videoFiles))) {
      throw new IllegalArgumentException("List of 'deleted video files' includes already deleted files");
    }

    // One timestamp is shared by every file in the batch, so all of them record the same deletion
    // request time.
    Date now = new Date();

    try (VideoFileRepository videoFileRepo = entityRepositoryFactory.create(VideoFileRepository.class)) {
      for (VideoFile videoFile: videoFiles) {
        videoFile.setDeletionRequestTimeStamp(now);
        // deletedBy is set only when the session has a user; otherwise it is left unchanged.
        if (auditSession != null && auditSession.getUser() != null) {
          videoFile.setDeletedBy(auditSession.getUser());
        }
        videoFileRepo.update(videoFile);

        // Runs after update and before the audit entry reads videoFile.getDevice().
        videoFileRepo.initialise(videoFile);

        auditLogic.logAudit(
            AuditEntryBuilder.create(auditSession).
            withAffectedVideo(videoFile).
            withSafeAffectedDevice(videoFile.getDevice()),
            AuditTemplateType.FOOTAGE_DELETION_REQUEST, videoFile.getUrn());
      }

      // The callback loops over the same list the caller passed in. It sends deleted, updated and
      // downloaded notifications for each file, then one replication notice for the whole batch.
      videoFileRepo.onSaveChanges(() -> {
        for (VideoFile videoFile: videoFiles) {
          videoFileUpdateNotifier.notifyOfDeleted(videoFile);
          videoFileUpdateNotifier.notifyOfUpdated(videoFile, null, null, null, null, true);
          videoFileUpdateNotifier.notifyOfDownloaded(videoFile, null, true);
        }

        replicationLogic.recordNotifyableChangeAndNotifyVault();
      });

      // Persists the updates queued in the loop; try-with-resources then closes the repository,
      // including when an exception is thrown.
      videoFileRepo.saveChanges();
    }
  }

  @Override
  public void reinstateVideoFiles(List<VideoFile> deletedVideoFiles, boolean inIncident, AuditSession auditSession) {
    // Mirrors the deletion guard: every file must pass filterDeletable, which the message treats
    // as meaning the file is currently deleted; otherwise the whole batch is rejected.
    if (!deletedVideoFiles.equals(CollectionUtil.filter(VideoFile.filterDeletable, deletedVideoFiles))) {
      throw new IllegalArgumentException("List of 'deleted video files' includes non-deleted files");
    }

    try (VideoFileRepository videoFileRepo = entityRepositoryFactory.create(VideoFileRepository.class)) {
      for (VideoFile deletedVideoFile: deletedVideoFiles) {
        // Each file is reloaded by id from this repository, and the reloaded instance, not the
        // caller's object, is reinstated, audited and notified.
        VideoFile videoFile = videoFileRepo.get(deletedVideoFile.getId());

        videoFile.reinstate();
        // For example, inIncident true selects FOOTAGE_REINSTATE_AS_PART_OF_INCIDENT, and false
        // selects FOOTAGE_REINSTATE.
        AuditTemplateType templateType = inIncident ?
            AuditTemplateType.FOOTAGE_REINSTATE_AS_PART_OF_INCIDENT : AuditTemplateType.FOOTAGE_REINSTATE;

        auditLogger.log(new AuditEntryBuilder().
            withAuditSession(auditSession).
            withAffectedVideo(videoFile).
            withSafeAffectedDevice(videoFile.getDevice()),
            templateType, videoFile.getUrn());

        videoFileRepo.initialise(videoFile);
        // One update callback is registered per file, and after the loop a single replication
        // callback is added behind them.
        videoFileRepo.onSaveChanges(() -> videoFileUpdateNotifier.notifyOfUpdated(videoFile));
      }

      videoFileRepo.onSaveChanges(replicationLogic::recordNotifyableChangeAndNotifyVault);
      videoFileRepo.saveChanges();
    }    
  }
}
