/*
 * Implements VdsSiteAccountRepository entirely through EntityRepositoryBase bound to
 * VdsSiteAccount; the factory calls this context constructor reflectively.
 */
package com.albenex.pss.manager.repositories;

import com.albenex.pss.manager.model.PssHibernateThreadContext;
import com.albenex.pss.manager.model.vds.VdsSiteAccount;

public class VdsSiteAccountRepositoryImpl extends EntityRepositoryBase<VdsSiteAccount> implements VdsSiteAccountRepository {
    public VdsSiteAccountRepositoryImpl(PssHibernateThreadContext context) {
        super(context, VdsSiteAccount.class);
    }
}
