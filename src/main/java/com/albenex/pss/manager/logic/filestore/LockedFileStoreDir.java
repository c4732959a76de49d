/*
 * Every handle for the same absolute path shares one ReentrantReadWriteLock from a static map.
 * lock takes its read side and ExclusiveFileStoreDir its write side, both waiting at most 30
 * seconds through acquire. close releases whichever side the handle holds, so it must be called
 * once, on the thread that locked.
 */
package com.albenex.pss.manager.logic.filestore;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * A lock on an object's folder in a file space, held until closed. Any number of readers share
 * the folder; an ExclusiveFileStoreDir holds it alone.
 */
public class LockedFileStoreDir implements AutoCloseable {
	/**
	 * Keyed by the absolute path string.
	 */
	private static final Map<String, ReentrantReadWriteLock> LOCKS = new ConcurrentHashMap<>();
	private static final long LOCK_TIMEOUT_SECONDS = 30;

	private final File dir;
	private final Lock lock;

	protected LockedFileStoreDir(File dir, Lock lock) {
		this.dir = dir;
		this.lock = lock;
	}

	/** A shared lock on the folder. */
	public static LockedFileStoreDir lock(File dir) throws FileStoreLockException {
		Lock lock = locks(dir).readLock();
		acquire(lock, dir);
		return new LockedFileStoreDir(dir, lock);
	}

	static ReentrantReadWriteLock locks(File dir) {
		// computeIfAbsent makes creation atomic, so threads racing on a new folder get the same
		// lock.
		return LOCKS.computeIfAbsent(dir.getAbsolutePath(), path -> new ReentrantReadWriteLock());
	}

	static void acquire(Lock lock, File dir) throws FileStoreLockException {
		try {
			if (!lock.tryLock(LOCK_TIMEOUT_SECONDS, TimeUnit.SECONDS)) {
				throw new FileStoreLockException("Timed out locking " + dir);
			}
		} catch (InterruptedException e) {
			// Restores the interrupt flag, which catching InterruptedException clears, before
			// reporting the failure.
			Thread.currentThread().interrupt();
			throw new FileStoreLockException("Interrupted locking " + dir);
		}
	}

	public File getDir() {
		return dir;
	}

	@Override
	public void close() {
		lock.unlock();
	}
}
