package com.albenex.pss.manager.repositories;

import com.albenex.pss.manager.db.dao.AuditEntryDao;
import com.albenex.pss.manager.hibernate.QueryResultProcessor;
import com.albenex.pss.manager.model.AuditEntry;
import com.albenex.pss.manager.model.AuditEntryFilter;
import com.albenex.pss.manager.model.Basestation;
import com.albenex.pss.manager.model.Device;
import com.albenex.pss.manager.model.reports.userassignment.AssignmentReport;
import com.albenex.pss.manager.model.search.PagedSearchResults;
import com.albenex.pss.manager.model.search.PagedSearchSpec;

import java.time.LocalDate;
import java.util.Date;

/**
 * Contract for AuditEntry storage; DefaultEntityRepositoryResolver maps it to
 * AuditEntryRepositoryImpl.
 */
public interface AuditEntryRepository extends EntityRepository<AuditEntry> {
    /**
     * Returns the {@link com.albenex.pss.manager.model.AuditEntry.EventType#DEVICE_IN_FIELD} entry for the given device, that is closest to
     * the given timestamp but which happened before the given timestamp.
     */
    AuditEntry getDeviceFieldTripStart(Device device, Date time);

    /**
     * Returns one page, chosen by pagingSpec, of the entries matching filter, in the given order.
     */
    PagedSearchResults<AuditEntry> find(AuditEntryFilter filter, AuditEntryDao.AuditOrder order, PagedSearchSpec pagingSpec);

    /**
     * Find, construct and return the appropriate {@link AssignmentReport.DeviceEvent} for the given device, to be used as the starting
     * point for this device within the {@link AssignmentReport}.
     */
    AssignmentReport.DeviceEvent getStartEventForDevice(Long id, Date dateFrom);

    /**
     * This count and countVideoAuditEntries take the same date range and event type and differ
     * only in the video or non-video split.
     */
    int countNonVideoAuditEntries(Date fromDate, Date toDate, AuditEntry.EventType eventType);

    int countVideoAuditEntries(Date fromDate, Date toDate, AuditEntry.EventType eventType);

    /**
     * Takes the same filter, order and paging as find, but hands entries to the processor instead
     * of returning a PagedSearchResults.
     */
    void process(AuditEntryFilter filter, AuditEntryDao.AuditOrder order, PagedSearchSpec pagingSpec, boolean calculateTotal, QueryResultProcessor<AuditEntry> result);

    /**
     * Returns all {@link AuditEntry}s with event type {@link com.albenex.pss.manager.model.AuditEntry.EventType#DEVICE_IN_FIELD} and status
     * {@link AuditEntry.Status#OK} for the given date range and devices that are attached to users and managed by the configured device
     * manager (not including PlayBack, Simulated or VideoDock).
     */
    void getDeviceFieldTripEntries(Date dateFrom, Date dateTo, QueryResultProcessor<AuditEntry> result);

    void evictAll();

    /**
     * Retrieve device-in-field {@link AuditEntry}s that are used to determine {@link AssignmentReport} rows. Note that entries overlapping
     * with the start of the report are retrieved separately when each device's initial state is configured.
     */
    void getAssignmentReportDeviceInFieldEvents(AssignmentReport assignmentReport);

    /**
     * Iterates through each row of the given {@link AssignmentReport}, in order of increasing start time, that begins on or after the
     * report start. The following fields are set appropriately: {@link AssignmentReport.Row#fieldStartTime},
     * {@link AssignmentReport.Row#fieldEndTime}, {@link AssignmentReport.Row#outstationId}, {@link AssignmentReport.Row#userName},
     * {@link AssignmentReport.Row#groupName} and {@link AssignmentReport.Row#deviceInfoAtEnd}. This method is called after the device's
     * starting state is configured.
     */
    void iterateAssignmentReportRows(AssignmentReport assignmentReport);

    /**
     * Takes LocalDate bounds, unlike the Date ranges used elsewhere in this contract, so callers
     * pass calendar days rather than instants.
     */
    void processEntriesWithLimitedCapacities(LocalDate startDate, LocalDate endDate, int maxCapacity, QueryResultProcessor<AuditEntry> entryProcessor);

    /**
     * Despite the method name, this takes a Basestation entity, not an id.
     */
    AuditEntry findByBasestationIdAndEventType(Basestation baseStation, AuditEntry.EventType eventType);
}
