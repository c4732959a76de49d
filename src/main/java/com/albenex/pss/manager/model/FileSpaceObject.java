/*
 * Base class for entities whose files live in a file space. It keeps the space and the bytes the
 * object uses, and derives the object's folder from the concrete class name and id. Each subclass
 * states which category of space it belongs to.
 */
package com.albenex.pss.manager.model;

import com.albenex.pss.manager.hibernate.SerializableHibernateEntity;
import com.albenex.pss.manager.model.filesystem.FileSpace;
import com.albenex.pss.manager.model.filesystem.FileSpaceCategory;

import jakarta.persistence.ManyToOne;
import jakarta.persistence.MappedSuperclass;

import java.io.File;

import org.hibernate.Hibernate;

/**
 * An object whose files are stored in a file space, in a folder of its own, using size bytes of
 * the space.
 */
@MappedSuperclass
public abstract class FileSpaceObject extends SerializableHibernateEntity {
	@ManyToOne
	private FileSpace fileSpace;
	private Long size;

	/**
	 * Counts a missing object or an unset size as zero, so totals over many objects can be added
	 * without null checks.
	 */
	public static long safeGetSize(FileSpaceObject object) {
		return object == null || object.size == null ? 0L : object.size;
	}

	public abstract FileSpaceCategory getFileSpaceCategory();

	public FileSpace getFileSpace() {
		return fileSpace;
	}

	public void setFileSpace(FileSpace fileSpace) {
		this.fileSpace = fileSpace;
	}

	public Long getSize() {
		return size;
	}

	public void setSize(Long size) {
		this.size = size;
	}

	/**
	 * The object's folder, for example videofile-42 in its file space; null without a file space.
	 */
	public File getStoreDir() {
		// Hibernate.getClass unwraps a lazy proxy, so the folder is named after the real entity
		// class and not a generated proxy class.
		return fileSpace == null ? null : new File(fileSpace.getPath(), Hibernate.getClass(this).getSimpleName().toLowerCase() + "-" + getId());
	}
}
