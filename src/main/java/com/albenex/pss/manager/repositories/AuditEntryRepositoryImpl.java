/*
 * Reads audit entries for searches, counts and device reports through the session of one thread
 * context. Searches build their HQL from a filter, and criteria that are not set add no condition.
 * The streaming methods hand each entity to a processor and close the stream afterwards. For the
 * assignment report, callers fill events and start events first and then call
 * iterateAssignmentReportRows, which pairs trip starts with trip ends for each device.
 */
package com.albenex.pss.manager.repositories;

import com.albenex.pss.manager.db.dao.AuditEntryDao;
import com.albenex.pss.manager.hibernate.QueryResultProcessor;
import com.albenex.pss.manager.model.AuditEntry;
import com.albenex.pss.manager.model.AuditEntryFilter;
import com.albenex.pss.manager.model.Basestation;
import com.albenex.pss.manager.model.Device;
import com.albenex.pss.manager.model.PssHibernateThreadContext;
import com.albenex.pss.manager.model.reports.userassignment.AssignmentReport;
import com.albenex.pss.manager.model.search.PagedSearchResults;
import com.albenex.pss.manager.model.search.PagedSearchSpec;
import com.albenex.pss.util.StringUtil;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Date;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Stream;

import org.hibernate.query.Query;

public class AuditEntryRepositoryImpl extends EntityRepositoryBase<AuditEntry> implements AuditEntryRepository {
    /**
     * The undock events that begin a field trip in the assignment rows.
     */
    private static final Set<AuditEntry.EventType> TRIP_STARTS = EnumSet.of(AuditEntry.EventType.DEVICE_UNDOCK_POOL,
            AuditEntry.EventType.DEVICE_UNDOCK_MASS, AuditEntry.EventType.DEVICE_UNDOCK_ALLOCATED,
            AuditEntry.EventType.DEVICE_UNDOCK_MANUAL, AuditEntry.EventType.DEVICE_UNDOCK_PERMANENT);
    /**
     * The events that end a device's open trip. Any other in-field event is ignored when the rows
     * are built.
     */
    private static final Set<AuditEntry.EventType> TRIP_ENDS = EnumSet.of(AuditEntry.EventType.DEVICE_DOCK,
            AuditEntry.EventType.DEVICE_DELETE, AuditEntry.EventType.DEVICE_FORCE_UNASSIGN, AuditEntry.EventType.DEVICE_RESET);
    /**
     * The in-field event types, expanded through members(), used by every in-field query below.
     */
    private static final List<AuditEntry.EventType> IN_FIELD = AuditEntry.EventType.DEVICE_IN_FIELD.members();

    public AuditEntryRepositoryImpl(PssHibernateThreadContext context) {
        super(context, AuditEntry.class);
    }

    @Override
    public AuditEntry getDeviceFieldTripStart(Device device, Date time) {
        return lastInFieldEntry(device.getId(), time);
    }

    private AuditEntry lastInFieldEntry(Long deviceId, Date time) {
        // Picks the newest OK in-field entry strictly before the time, with the id breaking ties
        // between equal timestamps. setMaxResults(1) keeps uniqueResult from failing, and the
        // result is null when the device has no such entry.
        return session.createQuery("from AuditEntry e where e.affectedDevice.id = :device and e.eventType in :types"
                + " and e.status = :ok and e.timestamp < :time order by e.timestamp desc, e.id desc", AuditEntry.class)
                .setParameter("device", deviceId).setParameterList("types", IN_FIELD).setParameter("ok", AuditEntry.Status.OK)
                .setParameter("time", time).setMaxResults(1).uniqueResult();
    }

    @Override
    public PagedSearchResults<AuditEntry> find(AuditEntryFilter filter, AuditEntryDao.AuditOrder order, PagedSearchSpec pagingSpec) {
        // The page query and the count use the same filter. The count runs without ordering or
        // paging, so the total covers every match.
        List<AuditEntry> results = filterQuery("select e", filter, order, AuditEntry.class)
                .setFirstResult(pagingSpec.firstResult).setMaxResults(pagingSpec.maxResults).list();
        return new PagedSearchResults<>(results, filterQuery("select count(e)", filter, null, Long.class).uniqueResult());
    }

    @Override
    public void process(AuditEntryFilter filter, AuditEntryDao.AuditOrder order, PagedSearchSpec pagingSpec, boolean calculateTotal,
            QueryResultProcessor<AuditEntry> result) {
        // When calculateTotal is false, totalCount keeps whatever value it held before.
        if (calculateTotal) pagingSpec.totalCount = filterQuery("select count(e)", filter, null, Long.class).uniqueResult();
        // try-with-resources closes the stream and its cursor even if the processor throws.
        try (Stream<AuditEntry> entries = filterQuery("select e", filter, order, AuditEntry.class)
                .setFirstResult(pagingSpec.firstResult).setMaxResults(pagingSpec.maxResults).getResultStream()) {
            entries.forEach(result::process);
        }
    }

    private <T> Query<T> filterQuery(String select, AuditEntryFilter filter, AuditEntryDao.AuditOrder order, Class<T> type) {
        // The left join keeps entries that have no device unless a device short id is given.
        // "where 1 = 1" lets every condition start with "and". An empty string or an empty type
        // set counts as not set, and each chosen type is expanded to its members. Text matches
        // anywhere without regard to case, so "Dock" becomes "%dock%". A null order leaves the
        // results unordered.
        return new FilteredQuery(select + " from AuditEntry e left join e.affectedDevice d where 1 = 1")
                .and("e.timestamp >= :from", "from", filter.from).and("e.timestamp < :to", "to", filter.to)
                .and("d.shortId = :device", "device", StringUtil.isEmpty(filter.deviceShortId) ? null : filter.deviceShortId)
                .and("e.eventType in :types", "types",
                        filter.eventTypes.isEmpty() ? null : filter.eventTypes.stream().flatMap(t -> t.members().stream()).toList())
                .and("lower(e.text) like :text", "text", StringUtil.isEmpty(filter.text) ? null : "%" + filter.text.toLowerCase() + "%")
                .create(session, order == null ? "" : " order by " + order.orderBy, type);
    }

    @Override
    public AssignmentReport.DeviceEvent getStartEventForDevice(Long id, Date dateFrom) {
        // Returns null instead of an event when the device has no earlier in-field entry.
        AuditEntry entry = lastInFieldEntry(id, dateFrom);
        return entry == null ? null : new AssignmentReport.DeviceEvent(entry);
    }

    @Override
    public int countNonVideoAuditEntries(Date fromDate, Date toDate, AuditEntry.EventType eventType) {
        return countEntries(fromDate, toDate, eventType, "is null");
    }

    @Override
    public int countVideoAuditEntries(Date fromDate, Date toDate, AuditEntry.EventType eventType) {
        return countEntries(fromDate, toDate, eventType, "is not null");
    }

    private int countEntries(Date from, Date to, AuditEntry.EventType eventType, String videoCondition) {
        // Counts entries in [from, to) whose type is any member of eventType. videoCondition
        // completes the affectedVideo test: "is null" for the non-video count and "is not null"
        // for the video count, so the two counts split the range without overlap.
        return session.createQuery("select count(e) from AuditEntry e where e.timestamp >= :from and e.timestamp < :to"
                + " and e.eventType in :types and e.affectedVideo " + videoCondition, Long.class)
                .setParameter("from", from).setParameter("to", to).setParameterList("types", eventType.members())
                .uniqueResult().intValue();
    }

    @Override
    public void getDeviceFieldTripEntries(Date dateFrom, Date dateTo, QueryResultProcessor<AuditEntry> result) {
        // Streams the entries instead of listing them, and closes the stream once the processor
        // has seen them all.
        try (Stream<AuditEntry> entries = inFieldEntries(dateFrom, dateTo).getResultStream()) {
            entries.forEach(result::process);
        }
    }

    private Query<AuditEntry> inFieldEntries(Date from, Date to) {
        // Returns only OK entries that have a device, which DeviceEvent needs because it reads the
        // device. Sorting by ascending timestamp and then id gives the fixed order that the trip
        // pairing below depends on.
        return session.createQuery("from AuditEntry e where e.eventType in :types and e.status = :ok and e.affectedDevice is not null"
                + " and e.timestamp >= :from and e.timestamp < :to order by e.timestamp, e.id", AuditEntry.class)
                .setParameterList("types", IN_FIELD).setParameter("ok", AuditEntry.Status.OK)
                .setParameter("from", from).setParameter("to", to);
    }

    @Override
    public void getAssignmentReportDeviceInFieldEvents(AssignmentReport assignmentReport) {
        // Appends to events, so calling this twice for one report lists each event twice.
        for (AuditEntry entry : inFieldEntries(assignmentReport.from, assignmentReport.to).list()) {
            assignmentReport.events.add(new AssignmentReport.DeviceEvent(entry));
        }
    }

    /**
     * A trip opens at an undock and closes at the next dock, delete, force-unassign or reset of
     * that device. A device already in the field at the start (by its start event) opens no row
     * until it has come back; trips still open at the end have no end time.
     */
    @Override
    public void iterateAssignmentReportRows(AssignmentReport assignmentReport) {
        // Rows for trips that have opened but not yet closed, keyed by device id.
        Map<Long, AssignmentReport.Row> open = new HashMap<>();
        List<Long> inFieldAtStart = new ArrayList<>();
        // A device whose last event before the range began a trip is still out. Its first end
        // inside the range therefore closes a trip that has no row.
        assignmentReport.startEvents.forEach((deviceId, event) -> {
            if (TRIP_STARTS.contains(event.eventType)) inFieldAtStart.add(deviceId);
        });
        for (AssignmentReport.DeviceEvent event : assignmentReport.events) {
            // A second start for a device that already has an open row, or for one still out from
            // before the range, is skipped here. It then falls to the end check, which it fails.
            if (TRIP_STARTS.contains(event.eventType) && !open.containsKey(event.deviceId) && !inFieldAtStart.contains(event.deviceId)) {
                AssignmentReport.Row row = new AssignmentReport.Row();
                row.fieldStartTime = event.timestamp;
                row.outstationId = event.basestationId;
                row.userName = event.userName;
                row.groupName = event.groupName;
                open.put(event.deviceId, row);
                assignmentReport.rows.add(row);
            } else if (TRIP_ENDS.contains(event.eventType)) {
                // Example: the start event is an undock. A dock at 09:00 clears the device without
                // a row, an undock at 10:00 opens a row, and a dock at 12:00 closes it. The result
                // is one row from 10:00 to 12:00.
                inFieldAtStart.remove(event.deviceId);
                AssignmentReport.Row row = open.remove(event.deviceId);
                if (row != null) {
                    // The device info comes from the ending event, as it was recorded at that
                    // time.
                    row.fieldEndTime = event.timestamp;
                    row.deviceInfoAtEnd = event.deviceInfo;
                }
            }
        }
    }

    /**
     * Hands at most maxCapacity entries from the start of startDate to the end of endDate (local
     * days) to the processor, in time order.
     */
    @Override
    public void processEntriesWithLimitedCapacities(LocalDate startDate, LocalDate endDate, int maxCapacity, QueryResultProcessor<AuditEntry> entryProcessor) {
        // Days are cut in the server's default time zone, and endDate is inclusive. For 1 to 3
        // March, the query reads from 1 March 00:00 up to, but not including, 4 March 00:00.
        ZoneId zone = ZoneId.systemDefault();
        try (Stream<AuditEntry> entries = session.createQuery("from AuditEntry e where e.timestamp >= :from and e.timestamp < :to"
                + " order by e.timestamp, e.id", AuditEntry.class)
                .setParameter("from", Date.from(startDate.atStartOfDay(zone).toInstant()))
                .setParameter("to", Date.from(endDate.plusDays(1).atStartOfDay(zone).toInstant()))
                .setMaxResults(maxCapacity).getResultStream()) {
            // The query stops at maxCapacity, so the earliest entries are kept and the processor
            // cannot tell whether more existed.
            entries.forEach(entryProcessor::process);
        }
    }

    /** The latest entry of the type at the basestation. */
    @Override
    public AuditEntry findByBasestationIdAndEventType(Basestation baseStation, AuditEntry.EventType eventType) {
        // Matches the basestation entity itself. Entries come newest first with the id breaking
        // ties, and the result is null when there are none.
        return session.createQuery("from AuditEntry e where e.basestation = :basestation and e.eventType = :type"
                + " order by e.timestamp desc, e.id desc", AuditEntry.class)
                .setParameter("basestation", baseStation).setParameter("type", eventType).setMaxResults(1).uniqueResult();
    }
}
