/*
 * Implements IncidentRepository entirely through EntityRepositoryBase bound to Incident; the
 * factory calls this context constructor reflectively.
 */
package com.albenex.pss.manager.repositories;

import com.albenex.pss.manager.model.PssHibernateThreadContext;
import com.albenex.pss.manager.model.Incident;

public class IncidentRepositoryImpl extends EntityRepositoryBase<Incident> implements IncidentRepository {
    public IncidentRepositoryImpl(PssHibernateThreadContext context) {
        super(context, Incident.class);
    }
}
