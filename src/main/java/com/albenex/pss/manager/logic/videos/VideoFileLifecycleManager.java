/*
 * Declares the video lifecycle operations: deleting files while reporting to a LongTask listener,
 * requesting deletion, and reinstating deleted files with an inIncident flag. Each takes the
 * AuditSession the action is done for.
 */
package com.albenex.pss.manager.logic.videos;

import com.albenex.pss.manager.model.AuditSession;
import com.albenex.pss.manager.model.LongTask;
import com.albenex.pss.manager.model.VideoFile;

import java.util.Collection;
import java.util.List;

public interface VideoFileLifecycleManager {
    void deleteVideoFiles(Collection<VideoFile> videoFiles, LongTask.LongTaskListener taskListener, AuditSession auditSession);

    void requestVideoFileDeletion(List<VideoFile> videoFiles, AuditSession auditSession);

    void reinstateVideoFiles(List<VideoFile> deletedVideoFiles, boolean inIncident, AuditSession auditSession);
}
