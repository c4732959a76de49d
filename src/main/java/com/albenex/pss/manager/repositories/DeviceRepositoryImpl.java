/*
 * Binds the generic repository base to Device within the session of the given thread context.
 */
package com.albenex.pss.manager.repositories;

import com.albenex.pss.manager.model.PssHibernateThreadContext;
import com.albenex.pss.manager.model.Device;

public class DeviceRepositoryImpl extends EntityRepositoryBase<Device> implements DeviceRepository {
    public DeviceRepositoryImpl(PssHibernateThreadContext context) {
        super(context, Device.class);
    }
}
