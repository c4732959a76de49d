/*
 * Resolves where an export reads a video from, preferring the spec's local copy over the video's
 * stored media file.
 */
package com.albenex.pss.manager.export;

import java.io.File;
import java.io.IOException;

public class ExportVideoFileAccessor {
    private final ExportVideoFileSpec spec;

    public ExportVideoFileAccessor(ExportVideoFileSpec spec) {
        this.spec = spec;
    }

    /** The video's local copy or stored media file, which must exist. */
    public String getLocalPath() throws IOException {
        File file = spec.localCopy != null ? spec.localCopy : spec.video.getMediaFile();
        // Fails, naming the video's URN, when neither gives an existing file; the path may be a
        // folder, because exists also accepts directories.
        if (file == null || !file.exists()) throw new IOException("Media of video " + spec.video.getUrn() + " not found: " + file);
        return file.getAbsolutePath();
    }
}
