/*
 * Reads every GridCore row through the session it was made with, sorted by id so repeated calls
 * list the rows in a stable order.
 */
package com.albenex.pss.manager.db.dao;

import com.albenex.pss.manager.model.GridCore;

import java.util.List;

import org.hibernate.Session;

public class GridCoreDao {
	private final Session session;

	public GridCoreDao(Session session) {
		this.session = session;
	}

	public List<GridCore> findAll() {
		return session.createQuery("from GridCore order by id", GridCore.class).list();
	}
}
