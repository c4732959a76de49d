/*
 * Reserves a named file in an export task's temporary folder, optionally refusing when the disk
 * lacks room, and tells the task at the end of its run whether to keep the file.
 */
package com.albenex.pss.manager.export;

import java.io.File;
import java.io.IOException;

/**
 * A file an export task writes into its temporary folder. When checkFreeSpace is set, the folder
 * must have room for inputSize bytes; unless deleteAfterRun is set, it stays after the task has run.
 */
public class ExportTempFile {
    private final ExportTask task;
    private final boolean deleteAfterRun;
    private final String description;
    private final long inputSize;
    private final boolean checkFreeSpace;
    private File file;

    public ExportTempFile(ExportTask task, boolean deleteAfterRun, String description, long inputSize, boolean checkFreeSpace) {
        this.task = task;
        this.deleteAfterRun = deleteAfterRun;
        this.description = description;
        this.inputSize = inputSize;
        this.checkFreeSpace = checkFreeSpace;
        // Registering in the constructor puts every instance in the task's clean-up, even if
        // getTargetFile is never called.
        task.registerTempFile(this);
    }

    /** The file, named name (or name plus extension, if name lacks it), in the task's folder. */
    public File getTargetFile(String name, String extension) throws IOException {
        // Strips a trailing extension and adds it back, so "clip.mp4" or "clip" with ".mp4" both
        // give clip.mp4.
        String fileName = name.endsWith(extension) ? name.substring(0, name.length() - extension.length()) : name;
        File target = task.getExportTempFile(fileName, extension);
        // Checked on each call before the file is recorded, so a failed check leaves any earlier
        // file in place.
        if (checkFreeSpace && target.getParentFile().getUsableSpace() < inputSize) {
            throw new IOException("Not enough disk space for the " + description);
        }
        file = target;
        return file;
    }

    public File getFile() {
        return file;
    }

    public boolean isKept() {
        return !deleteAfterRun;
    }
}
