/*
 * Turns video changes into events on the server's PssServerListenerSet. The plain methods always
 * fire, while the two overloads that take flags fire only when something changed, so callers can
 * pass their change results straight through.
 */
package com.albenex.pss.manager.logic.videos;

import com.albenex.pss.manager.model.Device;
import com.albenex.pss.manager.model.PssServerListenerSet;
import com.albenex.pss.manager.model.VideoFile;
import com.albenex.pss.manager.model.users.PssUserOrGroup;

import java.util.Date;
import java.util.function.Supplier;

import org.springframework.stereotype.Component;

@Component
public class VideoFileUpdateNotifier {
    /**
     * Read anew from the Supplier each time an event fires, rather than held from construction.
     */
    private final Supplier<PssServerListenerSet> serverListenersProvider;

    public VideoFileUpdateNotifier(Supplier<PssServerListenerSet> serverListenersProvider) {
        this.serverListenersProvider = serverListenersProvider;
    }

    public void notifyOfDeleted(VideoFile videoFile) {
        serverListenersProvider.get().fireVideoFileDeleted(videoFile);
    }

    public void notifyOfUpdated(VideoFile videoFile) {
        serverListenersProvider.get().fireVideoFileUpdated(videoFile);
    }

    /**
     * Tells of an update unless nothing listeners show has changed; the old values given are null
     * when unchanged.
     */
    public void notifyOfUpdated(VideoFile videoFile, Device oldDevice, PssUserOrGroup oldOperator, Date oldStartTime, String oldFilename, boolean deletionChanged) {
        // For example, a call with only oldFilename set fires once, while all old values null with
        // deletionChanged false fires nothing.
        if (deletionChanged || oldDevice != null || oldOperator != null || oldStartTime != null || oldFilename != null) {
            notifyOfUpdated(videoFile);
        }
    }

    /** Tells that the video's download from the device changed, when it did. */
    public void notifyOfDownloaded(VideoFile videoFile, Device fromDevice, boolean downloadStateChanged) {
        if (downloadStateChanged) serverListenersProvider.get().fireVideoFileDownloaded(videoFile);
    }
}
