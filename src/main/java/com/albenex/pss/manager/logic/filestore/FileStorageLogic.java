/*
 * Opens object folders for writing and checks whether a file space category has any active space.
 */
package com.albenex.pss.manager.logic.filestore;

import com.albenex.pss.manager.model.FileSpaceObject;
import com.albenex.pss.manager.model.Logic;
import com.albenex.pss.manager.model.PssHibernateThreadContext;
import com.albenex.pss.manager.model.filesystem.FileSpaceCategory;

import java.io.IOException;

import org.springframework.stereotype.Component;

@Component
public class FileStorageLogic {
	private final Logic logic;

	public FileStorageLogic(Logic logic) {
		this.logic = logic;
	}

	/** The object's folder in its file space, created if missing and locked for writing. */
	public ExclusiveFileStoreDir getExclusiveStoreDir(FileSpaceObject object) throws FileStoreLockException, IOException {
		if (object.getStoreDir() == null) throw new IOException(object + " has no file space");
		ExclusiveFileStoreDir dir = ExclusiveFileStoreDir.lockExclusive(object.getStoreDir());
		// An existing folder is used as is. If it cannot be created, the lock is released before
		// throwing, since the caller never gets the handle to close. On success the caller owns
		// the lock and must close it.
		if (!dir.getDir().isDirectory() && !dir.getDir().mkdirs()) {
			dir.close();
			throw new IOException("Cannot create " + dir.getDir());
		}
		return dir;
	}

	public boolean isFileSpaceActive(FileSpaceCategory category) {
		try (PssHibernateThreadContext ctxt = logic.getReadOnlyContext()) {
			// A count query always returns one row, so the unboxed Long is never null; the
			// read-only context closes on return.
			return ctxt.getSession().createQuery("select count(f) from FileSpace f where f.category = :category and f.active = true", Long.class)
					.setParameter("category", category).uniqueResult() > 0;
		}
	}
}
