/*
 * Exercises the video file lifecycle manager: requesting deletion, reinstating, and full deletion
 * through a long task. It also maps audit events to activation methods. The constructor stores a
 * user, a device and two videos in the "videos" file space, then registers a listener that records
 * each notification as a string. The deletion callback rereads the video to show whether the
 * change was already stored when listeners were told.
 */
package com.albenex.pss.manager.logic.videos;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.albenex.pss.TestServer;
import com.albenex.pss.manager.audit.AuditTemplateType;
import com.albenex.pss.manager.metadata.ReplicationLogic;
import com.albenex.pss.manager.model.ActivationMethod;
import com.albenex.pss.manager.model.AuditEntry;
import com.albenex.pss.manager.model.AuditEntry.EventType;
import com.albenex.pss.manager.model.AuditSession;
import com.albenex.pss.manager.model.Device;
import com.albenex.pss.manager.model.LongTask;
import com.albenex.pss.manager.model.PssServerListener;
import com.albenex.pss.manager.model.VideoFile;
import com.albenex.pss.manager.model.filesystem.FileSpace;
import com.albenex.pss.manager.model.users.PssUser;

import java.io.File;
import java.nio.file.Files;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class VideoFileLifecycleTest {
    private final TestServer server = new TestServer();
    /**
     * The manager bean comes from this instance's server, so each test works against its own
     * server and data.
     */
    private final VideoFileLifecycleManager manager = server.bean(VideoFileLifecycleManager.class);
    private final List<String> events = new CopyOnWriteArrayList<>();
    private final PssUser user = new PssUser();
    private final Device device = new Device();
    private final VideoFile first = new VideoFile();
    private final VideoFile second = new VideoFile();

    VideoFileLifecycleTest() throws Exception {
        user.setUsername("erin");
        // The file space is looked up by name so the videos' store directories lie inside an
        // existing file space.
        FileSpace videos = server.db(ctxt -> ctxt.getSession().createQuery("from FileSpace where name = 'videos'", FileSpace.class).uniqueResult());
        for (VideoFile video : List.of(first, second)) {
            // urn-1 and urn-2 identify the two videos in audit texts and listener events.
            video.setUrn("urn-" + (video == first ? 1 : 2));
            video.setFilename("v.mp4");
            video.setDevice(device);
            video.setFileSpace(videos);
        }
        server.persist(user, device, first, second);
        server.logic.getServerListeners().addListener(new PssServerListener() {
            @Override
            public void videoFileDeleted(VideoFile videoFile) {
                // The reread runs in its own db call, so "saved" means the deletion state was
                // committed before the listener fired.
                VideoFile stored = server.db(ctxt -> ctxt.getSession().get(VideoFile.class, videoFile.getId()));
                events.add("deleted " + videoFile.getUrn() + (stored.isDeleted() ? " saved" : " unsaved"));
            }

            @Override
            public void videoFileUpdated(VideoFile videoFile) {
                events.add("updated " + videoFile.getUrn());
            }

            @Override
            public void videoFileDownloaded(VideoFile videoFile) {
                events.add("downloaded " + videoFile.getUrn());
            }
        });
    }

    @AfterEach
    void close() {
        server.close();
    }

    private VideoFile stored(VideoFile video) {
        return server.db(ctxt -> ctxt.getSession().get(VideoFile.class, video.getId()));
    }

    private List<String> audits(AuditTemplateType type) {
        return server.db(ctxt -> ctxt.getSession().createQuery("select e.text from AuditEntry e where e.templateType = :t order by e.id", String.class)
                .setParameter("t", type).list());
    }

    @Test
    void deletionRequestMarksAuditsAndNotifiesAfterTheSave() {
        manager.requestVideoFileDeletion(List.of(first, second), new AuditSession(user));
        VideoFile one = stored(first);
        VideoFile two = stored(second);
        assertNotNull(one.getDeletionRequestTimeStamp());
        // One request gives the whole batch the same timestamp.
        assertEquals(one.getDeletionRequestTimeStamp(), two.getDeletionRequestTimeStamp());
        assertEquals("erin", two.getDeletedBy().getUsername());
        assertEquals(List.of("Deletion requested for video urn-1", "Deletion requested for video urn-2"), audits(AuditTemplateType.FOOTAGE_DELETION_REQUEST));
        // Events come video by video, each in the order deleted, updated, downloaded.
        assertEquals(List.of("deleted urn-1 saved", "updated urn-1", "downloaded urn-1", "deleted urn-2 saved", "updated urn-2", "downloaded urn-2"), events);
        // The whole batch of two videos counts as a single replication change.
        assertEquals(1, server.bean(ReplicationLogic.class).getChangeSequence());

        VideoFile fresh = new VideoFile();
        fresh.setUrn("urn-3");
        server.persist(fresh);
        // A batch holding a video whose deletion was already requested is rejected. The new video
        // in it keeps a null timestamp, so it is not left half marked.
        assertThrows(IllegalArgumentException.class, () -> manager.requestVideoFileDeletion(List.of(fresh, one), AuditSession.SYSTEM));
        assertNull(stored(fresh).getDeletionRequestTimeStamp());
    }

    @Test
    void reinstateRestoresDeletedVideosOnly() {
        manager.requestVideoFileDeletion(List.of(first, second), AuditSession.SYSTEM);
        // Events are cleared after the setup request so that only reinstate notifications are
        // checked.
        events.clear();
        long changes = server.bean(ReplicationLogic.class).getChangeSequence();
        manager.reinstateVideoFiles(List.of(stored(first)), false, new AuditSession(user));
        // The boolean selects the audit template: plain reinstate for false, reinstate as part of
        // an incident for true.
        manager.reinstateVideoFiles(List.of(stored(second)), true, new AuditSession(user));
        assertFalse(stored(first).isDeleted());
        assertNull(stored(second).getDeletedBy());
        assertEquals(List.of("Video urn-1 reinstated"), audits(AuditTemplateType.FOOTAGE_REINSTATE));
        assertEquals(List.of("Video urn-2 reinstated as part of an incident"), audits(AuditTemplateType.FOOTAGE_REINSTATE_AS_PART_OF_INCIDENT));
        assertEquals(List.of("updated urn-1", "updated urn-2"), events);
        // Each reinstate call adds one replication change.
        assertEquals(changes + 2, server.bean(ReplicationLogic.class).getChangeSequence());
        // Reinstating a video that is no longer deleted throws.
        assertThrows(IllegalArgumentException.class, () -> manager.reinstateVideoFiles(List.of(stored(first)), false, AuditSession.SYSTEM));
    }

    @Test
    void deleteRunsATaskThatRemovesTheMedia() throws Exception {
        File media = new File(stored(first).getStoreDir(), "v.mp4");
        media.getParentFile().mkdirs();
        // A media file is written into the video's store directory so its removal can be observed.
        Files.writeString(media.toPath(), "video");
        AtomicReference<LongTask> task = new AtomicReference<>();
        // task::set captures the LongTask the manager starts, so the test can poll it.
        manager.deleteVideoFiles(List.of(stored(first)), task::set, new AuditSession(user));
        // Polls up to 100 times at 50 ms intervals until the task reports it has finished.
        for (int i = 0; i < 100 && !task.get().isFinished(); i++) Thread.sleep(50);
        assertNull(task.get().getError());
        // The whole store directory is gone, not just the file. The row stays, marked deleted and
        // with a purged time.
        assertFalse(media.getParentFile().exists());
        assertNotNull(stored(first).getPurgedTime());
        assertTrue(stored(first).isDeleted());
        assertEquals(List.of("Video urn-1 deleted"), audits(AuditTemplateType.FOOTAGE_DELETE));
        // Exactly one listener event is raised; its kind is not checked.
        assertEquals(1, events.size());
    }

    @Test
    void activationMethodOfEachEvent() {
        assertNull(ActivationMethodMapper.getActivationMethod(null));
        assertEquals(ActivationMethod.DEVICE_BUTTON_GESTURE, method(EventType.AUDIO_ONLY_RECORDING_STARTED, null));
        assertEquals(ActivationMethod.ROUTINE_RECORDING, method(EventType.ROUTINE_RECORDING_RESUMED, null));
        // For RECORDER_SYSTEM_START the text decides the method. When it contains both phrases,
        // peer-assisted wins over remote activation.
        assertEquals(ActivationMethod.PEER_ASSISTED_RECORDING, method(EventType.RECORDER_SYSTEM_START, "Remote control; Peer Assisted Recording"));
        // Surrounding spaces in the text still map to remote activation.
        assertEquals(ActivationMethod.REMOTE_ACTIVATION, method(EventType.RECORDER_SYSTEM_START, " Remote control "));
        assertEquals(ActivationMethod.RADIO_EMERGENCY_START, method(EventType.RECORDER_SYSTEM_START, "Radio Emergency Start"));
        // With no text, the method falls back to device sensor input.
        assertEquals(ActivationMethod.DEVICE_SENSOR_INPUT, method(EventType.RECORDER_SYSTEM_START, null));
        // For other event types the text is ignored and no method is returned.
        assertNull(method(EventType.DEVICE_DOCK, "Remote control"));
    }

    private static ActivationMethod method(EventType type, String text) {
        return ActivationMethodMapper.getActivationMethod(new AuditEntry(new Date(), type, null, null, null, text));
    }
}
