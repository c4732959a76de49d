/*
 * Binds the generic repository base to AssetFile within the session of the given thread context.
 */
package com.albenex.pss.manager.repositories;

import com.albenex.pss.manager.model.PssHibernateThreadContext;
import com.albenex.pss.manager.model.AssetFile;

public class AssetFileRepositoryImpl extends EntityRepositoryBase<AssetFile> implements AssetFileRepository {
    public AssetFileRepositoryImpl(PssHibernateThreadContext context) {
        super(context, AssetFile.class);
    }
}
