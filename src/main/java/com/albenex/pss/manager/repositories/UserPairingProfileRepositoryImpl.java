/*
 * Implements UserPairingProfileRepository entirely through EntityRepositoryBase bound to
 * UserPairingProfile; the factory calls this context constructor reflectively.
 */
package com.albenex.pss.manager.repositories;

import com.albenex.pss.manager.model.PssHibernateThreadContext;
import com.albenex.pss.manager.model.UserPairingProfile;

public class UserPairingProfileRepositoryImpl extends EntityRepositoryBase<UserPairingProfile> implements UserPairingProfileRepository {
    public UserPairingProfileRepositoryImpl(PssHibernateThreadContext context) {
        super(context, UserPairingProfile.class);
    }
}
