/*
 * AuditUser repository built on the generic base, which hands the setup of built-in users to
 * AuditLogger.
 */
package com.albenex.pss.manager.repositories;

import com.albenex.pss.manager.audit.AuditLogger;
import com.albenex.pss.manager.model.AuditSession;
import com.albenex.pss.manager.model.AuditUser;
import com.albenex.pss.manager.model.PssHibernateThreadContext;

public class AuditUserRepositoryImpl extends EntityRepositoryBase<AuditUser> implements AuditUserRepository {
    public AuditUserRepositoryImpl(PssHibernateThreadContext context) {
        super(context, AuditUser.class);
    }

    @Override
    public void initialiseBuiltInAuditUsers() {
        // Passes this repository's session and the SYSTEM audit session to AuditLogger.auditUser,
        // which does the work.
        AuditLogger.auditUser(session, AuditSession.SYSTEM);
    }
}
