/*
 * Repository for InstallationFlags whose get reads through context.db.installationFlags instead of
 * a session query; every other operation comes from EntityRepositoryBase.
 */
package com.albenex.pss.manager.repositories;

import com.albenex.pss.manager.model.InstallationFlags;
import com.albenex.pss.manager.model.PssHibernateThreadContext;

public class InstallationFlagsRepositoryImpl extends EntityRepositoryBase<InstallationFlags> implements InstallationFlagsRepository {
    public InstallationFlagsRepositoryImpl(PssHibernateThreadContext context) {
        super(context, InstallationFlags.class);
    }

    @Override
    public InstallationFlags get() {
        return context.db.installationFlags.get();
    }
}
