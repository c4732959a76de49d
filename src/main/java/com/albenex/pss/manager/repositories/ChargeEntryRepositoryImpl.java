/*
 * Binds the generic repository base to ChargeEntry within the session of the given thread context.
 */
package com.albenex.pss.manager.repositories;

import com.albenex.pss.manager.model.PssHibernateThreadContext;
import com.albenex.pss.manager.model.ChargeEntry;

public class ChargeEntryRepositoryImpl extends EntityRepositoryBase<ChargeEntry> implements ChargeEntryRepository {
    public ChargeEntryRepositoryImpl(PssHibernateThreadContext context) {
        super(context, ChargeEntry.class);
    }
}
