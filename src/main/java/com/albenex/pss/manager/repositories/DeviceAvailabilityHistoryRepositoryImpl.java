/*
 * Streams the availability history rows of a half-open time range to a processor, in a stable
 * order.
 */
package com.albenex.pss.manager.repositories;

import com.albenex.pss.manager.hibernate.QueryResultProcessor;
import com.albenex.pss.manager.model.DeviceAvailabilityHistory;
import com.albenex.pss.manager.model.PssHibernateThreadContext;

import java.util.Date;
import java.util.stream.Stream;

public class DeviceAvailabilityHistoryRepositoryImpl extends EntityRepositoryBase<DeviceAvailabilityHistory> implements DeviceAvailabilityHistoryRepository {
    public DeviceAvailabilityHistoryRepositoryImpl(PssHibernateThreadContext context) {
        super(context, DeviceAvailabilityHistory.class);
    }

    @Override
    public void deviceAvailabilityReport(Date start, Date end, QueryResultProcessor<DeviceAvailabilityHistory> processor) {
        // try-with-resources closes the stream and its cursor even if the processor throws.
        // Sorting by id after the timestamp keeps rows with equal times in a fixed order.
        try (Stream<DeviceAvailabilityHistory> rows = session.createQuery(
                "from DeviceAvailabilityHistory h where h.timestamp >= :start and h.timestamp < :end order by h.timestamp, h.id",
                DeviceAvailabilityHistory.class).setParameter("start", start).setParameter("end", end).getResultStream()) {
            rows.forEach(processor::process);
        }
    }
}
