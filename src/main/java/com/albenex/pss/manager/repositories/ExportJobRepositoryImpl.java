/*
 * Implements ExportJobRepository entirely through EntityRepositoryBase bound to ExportJob; the
 * context constructor is the one the factory calls reflectively.
 */
package com.albenex.pss.manager.repositories;

import com.albenex.pss.manager.model.PssHibernateThreadContext;
import com.albenex.pss.manager.model.ExportJob;

public class ExportJobRepositoryImpl extends EntityRepositoryBase<ExportJob> implements ExportJobRepository {
    public ExportJobRepositoryImpl(PssHibernateThreadContext context) {
        super(context, ExportJob.class);
    }
}
