/*
 * A checked exception whose message names the category and the byte count, for example "No REPORTS
 * file space has room for 4000 bytes".
 */
package com.albenex.pss.manager.model.filesystem;

/** No active file space of the category has room for the bytes needed. */
public class FilesystemFull extends Exception {
	private static final long serialVersionUID = 1L;

	public FilesystemFull(FileSpaceCategory category, long bytesNeeded) {
		super("No " + category + " file space has room for " + bytesNeeded + " bytes");
	}
}
