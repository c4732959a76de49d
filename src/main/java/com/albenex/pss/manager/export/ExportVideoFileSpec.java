/*
 * Describes one video input to an export: which video, an optional local copy, the time window,
 * the output size and the source stream indexes.
 */
package com.albenex.pss.manager.export;

import com.albenex.pss.manager.model.VideoFile;

import java.awt.Dimension;
import java.io.File;

/**
 * The part of a video an export uses, and the streams to take; localCopy, when set, is read instead
 * of the stored media.
 */
public class ExportVideoFileSpec {
    public final VideoFile video;
    public final File localCopy;
    public final double startOffset;
    public final double duration;
    public final Dimension outputSize;
    public final int videoSourceIndex;
    /**
     * accessVideo copies this into the task, and commands then pass -map 0:a:index, so it counts
     * the first input's audio streams from 0.
     */
    public final int audioSourceIndex;

    public ExportVideoFileSpec(VideoFile video, File localCopy, double startOffset, double duration, Dimension outputSize,
            int videoSourceIndex, int audioSourceIndex) {
        this.video = video;
        this.localCopy = localCopy;
        this.startOffset = startOffset;
        this.duration = duration;
        this.outputSize = outputSize;
        this.videoSourceIndex = videoSourceIndex;
        this.audioSourceIndex = audioSourceIndex;
    }
}
