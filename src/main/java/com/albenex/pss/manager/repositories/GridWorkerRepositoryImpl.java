/*
 * Implements GridWorkerRepository entirely through EntityRepositoryBase bound to GridWorker; the
 * factory calls this context constructor reflectively.
 */
package com.albenex.pss.manager.repositories;

import com.albenex.pss.manager.model.PssHibernateThreadContext;
import com.albenex.pss.manager.model.GridWorker;

public class GridWorkerRepositoryImpl extends EntityRepositoryBase<GridWorker> implements GridWorkerRepository {
    public GridWorkerRepositoryImpl(PssHibernateThreadContext context) {
        super(context, GridWorker.class);
    }
}
