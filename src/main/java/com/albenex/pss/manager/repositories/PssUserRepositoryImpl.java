/*
 * Implements PssUserRepository entirely through EntityRepositoryBase bound to PssUser; the factory
 * calls this context constructor reflectively.
 */
package com.albenex.pss.manager.repositories;

import com.albenex.pss.manager.model.PssHibernateThreadContext;
import com.albenex.pss.manager.model.users.PssUser;

public class PssUserRepositoryImpl extends EntityRepositoryBase<PssUser> implements PssUserRepository {
    public PssUserRepositoryImpl(PssHibernateThreadContext context) {
        super(context, PssUser.class);
    }
}
