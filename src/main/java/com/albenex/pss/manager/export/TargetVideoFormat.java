/*
 * Holds an output encoding as a list of ffmpeg options, built only through factory methods because
 * the constructor is private.
 */
package com.albenex.pss.manager.export;

import java.util.List;

/** The encoding of an export's output, as ffmpeg output options. */
public class TargetVideoFormat {
    private final List<String> ffmpegOutputOptions;

    private TargetVideoFormat(List<String> ffmpegOutputOptions) {
        this.ffmpegOutputOptions = ffmpegOutputOptions;
    }

    /** Audio only, AAC at 128 kbit/s. */
    public static TargetVideoFormat forAac() {
        // -vn drops the video, so the output carries only the AAC audio stream.
        return new TargetVideoFormat(List.of("-vn", "-c:a", "aac", "-b:a", "128k"));
    }

    public List<String> getFfmpegOutputOptions() {
        return ffmpegOutputOptions;
    }
}
