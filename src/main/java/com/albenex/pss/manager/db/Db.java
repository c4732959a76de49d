/*
 * Bundles the DAOs made on one Hibernate session, so every query through a Db instance shares that
 * session and its transaction.
 */
package com.albenex.pss.manager.db;

import com.albenex.pss.manager.db.dao.GridCoreDao;
import com.albenex.pss.manager.db.dao.InstallationFlagsDao;

import org.hibernate.Session;

/** The data access objects of one database context. */
public class Db {
	public final InstallationFlagsDao installationFlags;
	public final GridCoreDao gridCore;

	public Db(Session session) {
		installationFlags = new InstallationFlagsDao(session);
		gridCore = new GridCoreDao(session);
	}
}
