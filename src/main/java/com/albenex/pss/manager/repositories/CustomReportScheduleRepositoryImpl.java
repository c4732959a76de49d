/*
 * Binds the generic repository base to CustomReportSchedule within the session of the given thread
 * context.
 */
package com.albenex.pss.manager.repositories;

import com.albenex.pss.manager.model.PssHibernateThreadContext;
import com.albenex.pss.manager.model.CustomReportSchedule;

public class CustomReportScheduleRepositoryImpl extends EntityRepositoryBase<CustomReportSchedule> implements CustomReportScheduleRepository {
    public CustomReportScheduleRepositoryImpl(PssHibernateThreadContext context) {
        super(context, CustomReportSchedule.class);
    }
}
