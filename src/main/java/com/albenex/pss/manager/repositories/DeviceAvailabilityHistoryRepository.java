/*
 * Repository for DeviceAvailabilityHistory, adding a streamed read of the rows in a time range.
 */
package com.albenex.pss.manager.repositories;

import com.albenex.pss.manager.hibernate.QueryResultProcessor;
import com.albenex.pss.manager.model.DeviceAvailabilityHistory;

import java.util.Date;

public interface DeviceAvailabilityHistoryRepository extends EntityRepository<DeviceAvailabilityHistory> {
    /** Hands the rows in [start, end) to the processor in ascending time order. */
    void deviceAvailabilityReport(Date start, Date end, QueryResultProcessor<DeviceAvailabilityHistory> processor);
}
