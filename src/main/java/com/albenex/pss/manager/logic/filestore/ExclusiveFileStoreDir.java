/*
 * Write-locked folder handle built on LockedFileStoreDir's per-path locks; callers must close it
 * to release the lock.
 */
package com.albenex.pss.manager.logic.filestore;

import java.io.File;
import java.util.concurrent.locks.Lock;

import org.springframework.util.FileSystemUtils;

/** The only lock on an object's folder, for writing it. */
public class ExclusiveFileStoreDir extends LockedFileStoreDir {

	private ExclusiveFileStoreDir(File dir, Lock lock) {
		super(dir, lock);
	}

	public static ExclusiveFileStoreDir lockExclusive(File dir) throws FileStoreLockException {
		Lock lock = locks(dir).writeLock();
		acquire(lock, dir);
		return new ExclusiveFileStoreDir(dir, lock);
	}

	/** Empties the folder, leaving it in place. */
	public void deleteNow() {
		// Removes the folder itself along with its contents, then recreates it empty, all while
		// the write lock is held so no reader sees it half deleted.
		FileSystemUtils.deleteRecursively(getDir());
		getDir().mkdirs();
	}
}
