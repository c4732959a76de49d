/*
 * Repository for CustomReportSchedule with only the generic operations.
 */
package com.albenex.pss.manager.repositories;

import com.albenex.pss.manager.model.CustomReportSchedule;

public interface CustomReportScheduleRepository extends EntityRepository<CustomReportSchedule> {
}
