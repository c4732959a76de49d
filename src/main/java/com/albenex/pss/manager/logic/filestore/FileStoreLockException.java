/*
 * Checked exception thrown by LockedFileStoreDir.acquire on a timeout or an interruption, carrying
 * only a message.
 */
package com.albenex.pss.manager.logic.filestore;

/** A folder in a file space could not be locked in time. */
public class FileStoreLockException extends Exception {
	private static final long serialVersionUID = 1L;

	public FileStoreLockException(String message) {
		super(message);
	}
}
