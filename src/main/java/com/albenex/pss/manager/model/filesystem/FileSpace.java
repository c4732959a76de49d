/*
 * Persists a file space as a name, a category, an absolute path string and a byte limit; every new
 * space starts active.
 */
package com.albenex.pss.manager.model.filesystem;

import com.albenex.pss.manager.model.NamedEntity;

import jakarta.persistence.Entity;
import jakarta.persistence.EnumType;
import jakarta.persistence.Enumerated;

import java.io.File;

/**
 * A folder on disk that stores objects of one category, up to maxBytes; the objects stored in it
 * hold the space their size gives.
 */
@Entity
public class FileSpace extends NamedEntity {
	/**
	 * Stored by name, so constants can be reordered but renaming one breaks stored rows.
	 */
	@Enumerated(EnumType.STRING)
	private FileSpaceCategory category;
	private String path;
	private long maxBytes;
	private boolean active = true;

	/**
	 * Reserved for the persistence provider, which needs a no-argument constructor.
	 */
	protected FileSpace() {
	}

	public FileSpace(String name, FileSpaceCategory category, File path, long maxBytes) {
		setName(name);
		this.category = category;
		// Made absolute here, so a relative path is resolved against the working directory at
		// construction time, not when the space is used.
		this.path = path.getAbsolutePath();
		this.maxBytes = maxBytes;
	}

	public FileSpaceCategory getCategory() {
		return category;
	}

	public File getPath() {
		return new File(path);
	}

	public long getMaxBytes() {
		return maxBytes;
	}

	public void setMaxBytes(long maxBytes) {
		this.maxBytes = maxBytes;
	}

	public boolean isActive() {
		return active;
	}
}
