/*
 * Writes and measures the files of one report job in the folder held by ExclusiveFileStoreDir.
 * createWriter opens a named text file in that folder, and getTotalSizeOnDisk adds up the size of
 * every file under it.
 */
package com.albenex.pss.manager.model.reports.devices;

import com.albenex.pss.manager.logic.filestore.ExclusiveFileStoreDir;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Stream;

/**
 * The files of one report job, in its folder. Text files are UTF-8, with a byte order mark when
 * the settings ask for one.
 */
public class ReportFileStore {
	public static final String CSV_FILE_NAME = "report.csv";

	private final ExclusiveFileStoreDir dir;
	private final boolean useUtf8Bom;

	public ReportFileStore(ExclusiveFileStoreDir dir, boolean useUtf8Bom) {
		this.dir = dir;
		this.useUtf8Bom = useUtf8Bom;
	}

	public Writer createWriter(String fileName) throws IOException {
		Writer writer = new OutputStreamWriter(new FileOutputStream(new File(dir.getDir(), fileName)), StandardCharsets.UTF_8);
		// The mark is written as the single char U+FEFF, which UTF-8 turns into three bytes at the
		// start of the file. The caller must close the returned writer.
		if (useUtf8Bom) writer.write('\uFEFF');
		return writer;
	}

	/** The bytes of all files in the folder. */
	public Long getTotalSizeOnDisk() {
		try (Stream<Path> files = Files.walk(dir.getDir().toPath())) {
			// Files.walk also goes into subfolders. Directories are filtered out, so an empty
			// folder gives 0.
			return files.map(Path::toFile).filter(File::isFile).mapToLong(File::length).sum();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
