/*
 * Implements VdsSiteExportRepository entirely through EntityRepositoryBase bound to VdsSiteExport;
 * the factory calls this context constructor reflectively.
 */
package com.albenex.pss.manager.repositories;

import com.albenex.pss.manager.model.PssHibernateThreadContext;
import com.albenex.pss.manager.model.vds.VdsSiteExport;

public class VdsSiteExportRepositoryImpl extends EntityRepositoryBase<VdsSiteExport> implements VdsSiteExportRepository {
    public VdsSiteExportRepositoryImpl(PssHibernateThreadContext context) {
        super(context, VdsSiteExport.class);
    }
}
