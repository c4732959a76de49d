/*
 * Chooses a file space for an object by checking each candidate's stored bytes against its limit.
 * The result is only recorded on the object's fields, using the caller's session for the queries.
 */
package com.albenex.pss.manager.logic.filestore;

import com.albenex.pss.manager.model.FileSpaceObject;
import com.albenex.pss.manager.model.PssHibernateThreadContext;
import com.albenex.pss.manager.model.filesystem.FileSpace;
import com.albenex.pss.manager.model.filesystem.FileSpaceCategory;
import com.albenex.pss.manager.model.filesystem.FilesystemFull;

import java.util.ArrayList;
import java.util.List;

import org.hibernate.Session;
import org.springframework.stereotype.Component;

/**
 * Gives objects space in a file space. The space a file space has used is the sum of the sizes of
 * the objects stored in it.
 */
@Component
public class ReservationLogicHelper {

	/**
	 * Puts the object in the first active file space of its category (the preferred one first) with
	 * room for the bytes, and sets its size.
	 */
	public void doReserveSpace(PssHibernateThreadContext ctxt, FileSpaceObject object, long bytes, boolean replaceExisting, FileSpace preferred)
			throws FilesystemFull {
		Session session = ctxt.getSession();
		FileSpaceCategory category = object.getFileSpaceCategory();
		List<FileSpace> candidates = new ArrayList<>();
		// The preferred space may be listed again among the queried ones; if it failed the first
		// check, it fails the second the same way.
		if (preferred != null) candidates.add(preferred);
		candidates.addAll(session.createQuery("from FileSpace f where f.category = :category and f.active = true order by f.id", FileSpace.class)
				.setParameter("category", category).list());
		// Example: an object of 300 bytes asking for 200 more gets 500, or 200 when replacing.
		long newSize = replaceExisting ? bytes : FileSpaceObject.safeGetSize(object) + bytes;
		for (FileSpace fileSpace : candidates) {
			// Skips a preferred space that is inactive or of another category.
			if (!fileSpace.isActive() || fileSpace.getCategory() != category) continue;
			// The object's own size is taken out of the space it is already in, so growing in
			// place is not counted twice: with a limit of 1000, 900 used including its 300, and a
			// new size of 500, others use 600, and 1100 does not fit.
			long othersUsed = usedBytes(session, fileSpace) - (fileSpace.equals(object.getFileSpace()) ? FileSpaceObject.safeGetSize(object) : 0);
			if (othersUsed + newSize <= fileSpace.getMaxBytes()) {
				object.setFileSpace(fileSpace);
				object.setSize(newSize);
				return;
			}
		}
		// Reports the requested bytes, not the new total.
		throw new FilesystemFull(category, bytes);
	}

	private static long usedBytes(Session session, FileSpace fileSpace) {
		// Report spaces are filled by ReportJob sizes; every other category sums VideoFile sizes
		// not yet purged, and coalesce gives 0 for an empty space.
		String hql = fileSpace.getCategory() == FileSpaceCategory.REPORTS
				? "select coalesce(sum(o.size), 0) from ReportJob o where o.fileSpace = :fileSpace"
				: "select coalesce(sum(o.size), 0) from VideoFile o where o.fileSpace = :fileSpace and o.purgedTime is null";
		return session.createQuery(hql, Long.class).setParameter("fileSpace", fileSpace).uniqueResult();
	}
}
