/*
 * Finds the basestation that a device is and lists the non-local basestations, on top of the
 * generic operations.
 */
package com.albenex.pss.manager.repositories;

import com.albenex.pss.manager.model.Basestation;
import com.albenex.pss.manager.model.PssHibernateThreadContext;

import java.util.List;

public class BasestationRepositoryImpl extends EntityRepositoryBase<Basestation> implements BasestationRepository {
    public BasestationRepositoryImpl(PssHibernateThreadContext context) {
        super(context, Basestation.class);
    }

    /** The basestation that is the device with the given id, or null. */
    @Override
    public Basestation find(long deviceId) {
        // setMaxResults(1) keeps uniqueResult from failing if several basestations share a device.
        // With no ordering, which one comes back is then not fixed.
        return session.createQuery("from Basestation b where b.device.id = :deviceId", Basestation.class)
                .setParameter("deviceId", deviceId).setMaxResults(1).uniqueResult();
    }

    @Override
    public List<Basestation> findNonLocal() {
        // The list is sorted by name, and local basestations are left out.
        return session.createQuery("from Basestation b where b.local = false order by b.name", Basestation.class).list();
    }
}
