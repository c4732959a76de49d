/*
 * Implements DockControllerSavedSearchRepository entirely through EntityRepositoryBase bound to
 * DockControllerSavedSearch, adding no queries of its own; the factory calls this single context
 * constructor reflectively to build it.
 */
package com.albenex.pss.manager.repositories.impl;

import com.albenex.pss.manager.model.DockControllerSavedSearch;
import com.albenex.pss.manager.model.PssHibernateThreadContext;
import com.albenex.pss.manager.repositories.EntityRepositoryBase;
import com.albenex.pss.manager.repositories.DockControllerSavedSearchRepository;

public class DockControllerSavedSearchRepositoryImpl extends EntityRepositoryBase<DockControllerSavedSearch> implements DockControllerSavedSearchRepository {
	public DockControllerSavedSearchRepositoryImpl(PssHibernateThreadContext context) {
		super(context, DockControllerSavedSearch.class);
	}
}
