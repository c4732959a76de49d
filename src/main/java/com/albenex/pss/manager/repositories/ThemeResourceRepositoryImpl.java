/*
 * Implements ThemeResourceRepository entirely through EntityRepositoryBase bound to ThemeResource;
 * the factory calls this context constructor reflectively.
 */
package com.albenex.pss.manager.repositories;

import com.albenex.pss.manager.model.PssHibernateThreadContext;
import com.albenex.pss.manager.model.ThemeResource;

public class ThemeResourceRepositoryImpl extends EntityRepositoryBase<ThemeResource> implements ThemeResourceRepository {
    public ThemeResourceRepositoryImpl(PssHibernateThreadContext context) {
        super(context, ThemeResource.class);
    }
}
