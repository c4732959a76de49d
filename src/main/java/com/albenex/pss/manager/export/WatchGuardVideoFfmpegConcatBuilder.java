/*
 * Turns a multi-file video folder into ffmpeg input. processManifest walks the manifest, adding up
 * durations to place each element on the timeline, and keeps the elements that overlap the wanted
 * window. generateInputFile then gives either the one element or a concat list file in the task's
 * temporary folder. The chosen paths also go into the caller's inputs set.
 */
package com.albenex.pss.manager.export;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Reads a multi-file video: manifest.txt in its folder lists "file-name duration-in-seconds" per
 * element in play order; the elements that overlap the wanted part become ffmpeg's input.
 */
public class WatchGuardVideoFfmpegConcatBuilder {
    public static final String MANIFEST = "manifest.txt";

    /**
     * The caller's set, filled as elements are chosen.
     */
    private final Set<String> inputs;
    private final ExportTask task;
    private final ExportVideoFileSpec spec;
    private final boolean forVideo;
    private final List<String> elements = new ArrayList<>();

    public WatchGuardVideoFfmpegConcatBuilder(Set<String> inputs, ExportTask task, ExportVideoFileSpec spec, boolean forVideo) throws IOException {
        this.inputs = inputs;
        this.task = task;
        this.spec = spec;
        this.forVideo = forVideo;
    }

    /** Selects the elements that overlap [startOffset, startOffset + duration). */
    public void processManifest(double startOffset, double duration) throws IOException {
        File dir = new File(task.accessVideo(spec).getLocalPath());
        double elementStart = 0;
        for (String line : Files.readAllLines(new File(dir, MANIFEST).toPath())) {
            if (line.isBlank()) continue;
            // The last space splits the name from the duration, so file names may contain spaces.
            int space = line.lastIndexOf(' ');
            double elementEnd = elementStart + Double.parseDouble(line.substring(space + 1).trim());
            // Half-open overlap: with 10-second elements and a window from 15 to 25, the element
            // 0–10 is skipped and 10–20 and 20–30 are kept; one ending exactly at 15 would not be.
            if (elementEnd > startOffset && elementStart < startOffset + duration) {
                String path = new File(dir, line.substring(0, space).trim()).getAbsolutePath();
                elements.add(path);
                // Calling processManifest again appends the elements again.
                inputs.add(path);
            }
            // elementStart advances for every element, kept or not, so offsets stay true to the
            // whole video.
            elementStart = elementEnd;
        }
    }

    public int getConcatFileCount() throws IOException {
        return elements.size();
    }

    /** The single element, or a concat list of the elements. */
    public File generateInputFile() throws IOException {
        if (elements.isEmpty()) throw new IOException("No part of video " + spec.video.getUrn() + " lies in the wanted range");
        // A single element is returned as it is, with no concat file.
        if (elements.size() == 1) return new File(elements.get(0));
        // Video and audio lists get different names so both can sit in the same task folder.
        File list = task.getExportTempFile(forVideo ? "video-concat" : "audio-concat", ".txt");
        try (PrintWriter writer = new PrintWriter(list)) {
            // Each line uses the file 'path' form of ffmpeg's concat demuxer.
            elements.forEach(path -> writer.println("file '" + path + "'"));
        }
        return list;
    }
}
