/*
 * Base for one export step: subclasses implement doRun and use the helpers here to get files in a
 * per-task temporary folder, build ffmpeg commands whose progress feeds this task, and open input
 * videos. run wraps doRun so the folder's files are deleted afterwards whatever happens, except
 * those that a registered ExportTempFile asks to keep. accessVideo must come before
 * mkFfmpegCommand for the command to take the video's audio stream.
 */
package com.albenex.pss.manager.export;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * A step of an export, with a temporary folder of its own. Progress is counted in the units of
 * its progress steps.
 */
public abstract class ExportTask {

    /**
     * A part of the task: its name, its size in progress units and how long it is expected to
     * take.
     */
    public record ProgressStep(String name, int units, long timeEstimateMillis) {
    }

    private final ExportTaskHelper helper;
    private final File tempDir;
    private final List<ProgressStep> progressSteps = new ArrayList<>();
    private final List<ExportTempFile> tempFiles = new ArrayList<>();
    /**
     * Volatile so that a reader on another thread sees the latest value the running task wrote.
     */
    private volatile int progress;
    /**
     * Set by the latest accessVideo call; while it is still null, commands add no audio map.
     */
    private Integer audioSourceIndex;

    protected ExportTask(ExportTaskHelper helper) {
        this.helper = helper;
        // A random UUID gives each task its own folder under the temp root; the folder is only
        // made on first use.
        this.tempDir = new File(helper.getTempRoot(), "export-" + UUID.randomUUID());
    }

    /** Runs the task, then deletes its temporary files except those kept. */
    public void run() throws InterruptedException, IOException {
        try {
            doRun();
        } finally {
            // Kept files are matched by File equality, that is by path; a registered file whose
            // getTargetFile was never called is null and keeps nothing.
            List<File> kept = tempFiles.stream().filter(ExportTempFile::isKept).map(ExportTempFile::getFile).toList();
            File[] files = tempDir.listFiles();
            // listFiles returns null when the folder was never made; only the folder's direct
            // entries are deleted, and the folder itself remains.
            for (File file : files == null ? new File[0] : files) {
                if (!kept.contains(file)) file.delete();
            }
        }
    }

    void registerTempFile(ExportTempFile tempFile) {
        tempFiles.add(tempFile);
    }

    protected abstract void doRun() throws InterruptedException, IOException;

    protected void updateProgress(int progress) {
        this.progress = progress;
    }

    public int getProgress() {
        return progress;
    }

    public List<ProgressStep> getProgressSteps() {
        return progressSteps;
    }

    protected ExportTaskHelper getHelper() {
        return helper;
    }

    protected void addProgressStep(String name, int units, long timeEstimateMillis) {
        progressSteps.add(new ProgressStep(name, units, timeEstimateMillis));
    }

    /**
     * An ffmpeg command that reports its progress to this task in tenths of a second of output,
     * and takes the audio stream of the videos the task has accessed.
     */
    protected ExportFfmpegCommand mkFfmpegCommand() throws IOException {
        // Every call uses the same ffmpeg.log, so a later command overwrites an earlier command's
        // log.
        return new ExportFfmpegCommand(this::updateProgress, getExportTempFile("ffmpeg", ".log"), audioSourceIndex);
    }

    /** A file in the task's temporary folder, which is created when needed. */
    protected File getExportTempFile(String name, String suffix) throws IOException {
        // isDirectory comes first because mkdirs returns false for a folder that already exists.
        if (!tempDir.isDirectory() && !tempDir.mkdirs()) throw new IOException("Cannot create " + tempDir);
        return new File(tempDir, name + suffix);
    }

    protected ExportVideoFileAccessor accessVideo(ExportVideoFileSpec spec) throws IOException {
        // The last video accessed decides the audio stream of every command made after this call.
        audioSourceIndex = spec.audioSourceIndex;
        return new ExportVideoFileAccessor(spec);
    }
}
