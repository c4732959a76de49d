/*
 * Implements DeviceSavedSearchRepository entirely through EntityRepositoryBase bound to
 * DeviceSavedSearch, adding no queries; the factory calls this single context constructor
 * reflectively to build it.
 */
package com.albenex.pss.manager.repositories.impl;

import com.albenex.pss.manager.model.DeviceSavedSearch;
import com.albenex.pss.manager.model.PssHibernateThreadContext;
import com.albenex.pss.manager.repositories.EntityRepositoryBase;
import com.albenex.pss.manager.repositories.DeviceSavedSearchRepository;

public class DeviceSavedSearchRepositoryImpl extends EntityRepositoryBase<DeviceSavedSearch> implements DeviceSavedSearchRepository {
	public DeviceSavedSearchRepositoryImpl(PssHibernateThreadContext context) {
		super(context, DeviceSavedSearch.class);
	}
}
