/*
 * Builds DeleteVideosTask objects, which are created with new rather than as beans. The factory is
 * the component: it receives the repository factory, the audit logger, the video notifier and
 * ReplicationLogic by constructor injection, and hands them to each new task. Each create call
 * makes an independent task for the given videos, and the task copies the collection. Running the
 * task is left to the caller.
 */
package com.albenex.pss.manager.logic.videos;

import com.albenex.pss.manager.audit.AuditLogger;
import com.albenex.pss.manager.metadata.ReplicationLogic;
import com.albenex.pss.manager.model.AuditSession;
import com.albenex.pss.manager.model.DeleteVideosTask;
import com.albenex.pss.manager.model.VideoFile;
import com.albenex.pss.manager.repositories.EntityRepositoryFactory;

import java.util.Collection;

import org.springframework.stereotype.Component;

@Component
public class DeleteVideosTaskFactory {
    private final EntityRepositoryFactory entityRepositoryFactory;
    private final AuditLogger auditLogger;
    private final VideoFileUpdateNotifier videoFileUpdateNotifier;
    private final ReplicationLogic replicationLogic;

    public DeleteVideosTaskFactory(EntityRepositoryFactory entityRepositoryFactory, AuditLogger auditLogger,
            VideoFileUpdateNotifier videoFileUpdateNotifier, ReplicationLogic replicationLogic) {
        this.entityRepositoryFactory = entityRepositoryFactory;
        this.auditLogger = auditLogger;
        this.videoFileUpdateNotifier = videoFileUpdateNotifier;
        this.replicationLogic = replicationLogic;
    }

    public DeleteVideosTask create(Collection<VideoFile> videoFiles, AuditSession auditSession) {
        return new DeleteVideosTask(videoFiles, auditSession, entityRepositoryFactory, auditLogger, videoFileUpdateNotifier, replicationLogic);
    }
}
