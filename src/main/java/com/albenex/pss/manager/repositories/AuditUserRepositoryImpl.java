package com.albenex.pss.manager.repositories;

import com.albenex.pss.manager.model.AuditUser;
import com.albenex.pss.manager.model.PssHibernateThreadContext;

public class AuditUserRepositoryImpl extends EntityRepositoryBase<AuditUser> implements AuditUserRepository {
    public AuditUserRepositoryImpl(PssHibernateThreadContext context) {
        super(context, AuditUser.class);
    }

    @Override
    public void initialiseBuiltInAuditUsers() {
        Long count = session.createQuery("select count(u) from AuditUser u where u.userName = :name", Long.class)
                .setParameter("name", AuditUser.SYSTEM_USER_NAME).uniqueResult();
        if (count == 0) session.persist(new AuditUser(AuditUser.SYSTEM_USER_NAME, AuditUser.SYSTEM_USER_NAME, null, true));
    }
}
