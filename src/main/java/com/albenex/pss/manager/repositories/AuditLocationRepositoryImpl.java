/*
 * Binds the generic repository base to AuditLocation within the session of the given thread
 * context.
 */
package com.albenex.pss.manager.repositories;

import com.albenex.pss.manager.model.PssHibernateThreadContext;
import com.albenex.pss.manager.model.AuditLocation;

public class AuditLocationRepositoryImpl extends EntityRepositoryBase<AuditLocation> implements AuditLocationRepository {
    public AuditLocationRepositoryImpl(PssHibernateThreadContext context) {
        super(context, AuditLocation.class);
    }
}
