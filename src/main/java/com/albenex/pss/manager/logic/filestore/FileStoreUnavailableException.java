/*
 * Checked exception with a message and no cause, so callers must declare or catch it.
 */
package com.albenex.pss.manager.logic.filestore;

/** The file spaces cannot be written to at present. */
public class FileStoreUnavailableException extends Exception {
	private static final long serialVersionUID = 1L;

	public FileStoreUnavailableException(String message) {
		super(message);
	}
}
