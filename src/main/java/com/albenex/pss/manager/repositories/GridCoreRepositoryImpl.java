/*
 * Implements GridCoreRepository entirely through EntityRepositoryBase bound to GridCore; the
 * factory calls this context constructor reflectively.
 */
package com.albenex.pss.manager.repositories;

import com.albenex.pss.manager.model.PssHibernateThreadContext;
import com.albenex.pss.manager.model.GridCore;

public class GridCoreRepositoryImpl extends EntityRepositoryBase<GridCore> implements GridCoreRepository {
    public GridCoreRepositoryImpl(PssHibernateThreadContext context) {
        super(context, GridCore.class);
    }
}
