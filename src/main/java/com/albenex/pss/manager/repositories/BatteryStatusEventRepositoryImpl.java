/*
 * Binds the generic repository base to BatteryStatusEvent within the session of the given thread
 * context.
 */
package com.albenex.pss.manager.repositories;

import com.albenex.pss.manager.model.PssHibernateThreadContext;
import com.albenex.pss.manager.model.BatteryStatusEvent;

public class BatteryStatusEventRepositoryImpl extends EntityRepositoryBase<BatteryStatusEvent> implements BatteryStatusEventRepository {
    public BatteryStatusEventRepositoryImpl(PssHibernateThreadContext context) {
        super(context, BatteryStatusEvent.class);
    }
}
