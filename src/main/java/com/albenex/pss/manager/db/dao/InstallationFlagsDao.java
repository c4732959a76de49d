/*
 * Fetches the installation's flags row through the session it was made with.
 */
package com.albenex.pss.manager.db.dao;

import com.albenex.pss.manager.model.InstallationFlags;

import org.hibernate.Session;

public class InstallationFlagsDao {
	private final Session session;

	public InstallationFlagsDao(Session session) {
		this.session = session;
	}

	/** The installation's flags row, or null if there is none yet. */
	public InstallationFlags get() {
		// With several rows, ordering by id and setMaxResults(1) pick the lowest id instead of
		// making uniqueResult fail.
		return session.createQuery("from InstallationFlags order by id", InstallationFlags.class).setMaxResults(1).uniqueResult();
	}
}
