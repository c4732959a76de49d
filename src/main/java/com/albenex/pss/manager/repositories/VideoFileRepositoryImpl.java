/*
 * Answers video queries by building HQL strings from shared fragments. flags appends the
 * exclusions of deleted and incomplete videos, MANAGED_IN_WINDOW limits a query to device-recorded
 * videos starting in a half-open time window, and window runs a single aggregate over that set.
 * filterQuery feeds both the page of results and its total count from one filter, so the two
 * always agree. Each method's boolean parameters decide whether deleted, incomplete or archived
 * videos are counted.
 */
package com.albenex.pss.manager.repositories;

import com.albenex.pss.manager.db.dao.VideoFileDao;
import com.albenex.pss.manager.hibernate.QueryResultProcessor;
import com.albenex.pss.manager.model.Device;
import com.albenex.pss.manager.model.PssHibernateThreadContext;
import com.albenex.pss.manager.model.VideoFile;
import com.albenex.pss.manager.model.VideoFileFilter;
import com.albenex.pss.manager.model.VideoFileSortOrder;
import com.albenex.pss.manager.model.custom_fields.CustomField;
import com.albenex.pss.manager.model.search.PagedSearchResults;
import com.albenex.pss.manager.model.search.PagedSearchSpec;

import java.util.Date;
import java.util.List;

import org.hibernate.query.Query;

/**
 * Videos "managed by the configured device manager" are those recorded on a device; imported
 * videos have none. A video is deleted once its deletion is requested.
 */
public class VideoFileRepositoryImpl extends EntityRepositoryBase<VideoFile> implements VideoFileRepository {
    private static final String NOT_DELETED = " and v.deletionRequestTimeStamp is null";
    private static final String NOT_INCOMPLETE = " and v.incomplete = false";
    /**
     * Each fragment begins with a space and "and", so it can only follow an existing where clause.
     * The window is [start, end): a video starting exactly at end is left out, so back-to-back
     * windows never count it twice.
     */
    private static final String MANAGED_IN_WINDOW = " from VideoFile v where v.device is not null and v.startTime >= :start and v.startTime < :end";

    public VideoFileRepositoryImpl(PssHibernateThreadContext context) {
        super(context, VideoFile.class);
    }

    /**
     * For example, includeDeleted false with includeIncomplete true yields only NOT_DELETED, and
     * both true yield an empty string.
     */
    private static String flags(boolean includeDeleted, boolean includeIncomplete) {
        return (includeDeleted ? "" : NOT_DELETED) + (includeIncomplete ? "" : NOT_INCOMPLETE);
    }

    /** The videos with the given ids that are in no shared incident. */
    @Override
    public List<VideoFile> filterAssociatedVideos(List<Long> videoIds) {
        // An empty id list returns an empty list without running a query.
        if (videoIds.isEmpty()) return List.of();
        // A video in any shared incident is dropped, while one in unshared incidents only is kept;
        // ids with no matching video are simply absent.
        return session.createQuery("from VideoFile v where v.id in :ids and not exists"
                + " (select i from Incident i join i.videos iv where i.shared = true and iv = v) order by v.id", VideoFile.class)
                .setParameterList("ids", videoIds).list();
    }

    @Override
    public PagedSearchResults<VideoFile> find(VideoFileFilter filter, VideoFileSortOrder sortOrder, PagedSearchSpec pagingSpec) {
        // The page honours the spec's firstResult and maxResults. The total comes from a second
        // count query over the same filter with no ordering or paging, so it counts all matches
        // rather than the page.
        List<VideoFile> results = filterQuery("select v", filter, " order by " + sortOrder.orderBy, VideoFile.class)
                .setFirstResult(pagingSpec.firstResult).setMaxResults(pagingSpec.maxResults).list();
        return new PagedSearchResults<>(results, filterQuery("select count(v)", filter, "", Long.class).uniqueResult());
    }

    private <T> Query<T> filterQuery(String select, VideoFileFilter filter, String tail, Class<T> type) {
        // The left joins keep videos that have no operator or no device, and "where 1 = 1" lets
        // every condition start with "and". The flags and then the tail are appended after the
        // conditions, so the tail must be empty or begin with order by or group by.
        return new FilteredQuery(select + " from VideoFile v left join v.operator o left join v.device d where 1 = 1")
                .and("v.startTime >= :from", "from", filter.from).and("v.startTime < :to", "to", filter.to)
                .and("v.device = :device", "device", filter.device).and("v.operator = :operator", "operator", filter.operator)
                .create(session, flags(filter.includeDeleted, filter.includeIncomplete) + tail, type);
    }

    @Override
    public VideoFile find(String urn, boolean includeDeleted, boolean includeIncomplete) {
        // uniqueResult throws if more than one video matches the urn after the flags are applied,
        // and returns null when none does.
        return session.createQuery("from VideoFile v where v.urn = :urn" + flags(includeDeleted, includeIncomplete), VideoFile.class)
                .setParameter("urn", urn).uniqueResult();
    }

    @Override
    public VideoFile find(Device device, String filename, boolean includeDeleted, boolean includeIncomplete) {
        // When several videos share the device and filename, ordering by id with setMaxResults(1)
        // picks the lowest id.
        return session.createQuery("from VideoFile v where v.device = :device and v.filename = :filename"
                + flags(includeDeleted, includeIncomplete) + " order by v.id", VideoFile.class)
                .setParameter("device", device).setParameter("filename", filename).setMaxResults(1).uniqueResult();
    }

    @Override
    public List<VideoFile> findInSameRecording(VideoFile file, boolean includeDeleted, boolean includeIncomplete) {
        // "or v.id = :id" always includes the file itself, even when its recordingUuid is null and
        // the equality cannot match.
        return session.createQuery("from VideoFile v where (v.recordingUuid = :recording or v.id = :id)"
                + flags(includeDeleted, includeIncomplete) + " order by v.startTime, v.id", VideoFile.class)
                .setParameter("recording", file.getRecordingUuid()).setParameter("id", file.getId()).list();
    }

    @Override
    public List<VideoFile> findUnjoinedVideoFilesInSameRecording(VideoFile file, Integer joinId, boolean includeDeleted) {
        // Videos on the file's own device are excluded. A null joinId on either side keeps a
        // video, and otherwise only a different joinId does; for example, with joinId 3 a video
        // with 3 is dropped, while one with 4 or null stays.
        return session.createQuery("from VideoFile v where v.recordingUuid = :recording and v.device <> :device"
                + " and (v.joinId is null or :joinId is null or v.joinId <> :joinId)"
                + (includeDeleted ? "" : NOT_DELETED) + " order by v.startTime, v.id", VideoFile.class)
                .setParameter("recording", file.getRecordingUuid()).setParameter("device", file.getDevice())
                .setParameter("joinId", joinId, Integer.class).list();
    }

    @Override
    public VideoFile getByUrn(String urn) {
        // Deleted and incomplete videos are both included.
        return find(urn, true, true);
    }

    @Override
    public VideoFile getLocked(VideoFile file) {
        return getLockedById(file.getId());
    }

    @Override
    public long sumDuration(Date start, Date end, boolean includeDeleted, boolean includeIncomplete) {
        // The sum arrives as a Double and longValue truncates it, so 90.7 seconds becomes 90;
        // coalesce gives 0 for an empty window.
        return window("select coalesce(sum(v.durationInSeconds), 0)", start, end, flags(includeDeleted, includeIncomplete), Double.class).longValue();
    }

    @Override
    public int count(Date start, Date end, boolean includeDeleted, boolean includeIncomplete) {
        // The Long count is narrowed to int.
        return window("select count(v)", start, end, flags(includeDeleted, includeIncomplete), Long.class).intValue();
    }

    @Override
    public int countOperators(Date utcFrom, Date utcTo) {
        // No deleted or incomplete filter applies here, and count distinct skips videos with a
        // null operator.
        return window("select count(distinct v.operator)", utcFrom, utcTo, "", Long.class).intValue();
    }

    @Override
    public int countDevices(Date utcFrom, Date utcTo) {
        return window("select count(distinct v.device)", utcFrom, utcTo, "", Long.class).intValue();
    }

    /** A video without a recording id is a recording of its own. */
    @Override
    public int countRecordings(Date utcFrom, Date utcTo) {
        // For example, three videos sharing recording R plus one with no recording id count as 2.
        return window("select count(distinct coalesce(v.recordingUuid, v.urn))", utcFrom, utcTo, "", Long.class).intValue();
    }

    @Override
    public long sumSize(Date start, Date end, boolean includeDeleted, boolean includeIncomplete, boolean includeArchived) {
        // Archived videos are excluded unless includeArchived is true, and coalesce gives 0 for an
        // empty window.
        return window("select coalesce(sum(v.size), 0)", start, end,
                flags(includeDeleted, includeIncomplete) + (includeArchived ? "" : " and v.archived = false"), Long.class);
    }

    /** Deleted and incomplete videos are left out. */
    @Override
    public long sumRecordingsDuration(Date utcFrom, Date utcTo) {
        // The result stays limited to device-recorded videos in the half-open window.
        return sumDuration(utcFrom, utcTo, false, false);
    }

    @Override
    public long managementHighLevelSummaryReportCountVideosInIncident(Date utcFrom, Date utcTo, CustomField incidentsCustomField, String incidentsCustomFieldValue) {
        // The exists subquery reaches v's customFieldValues map through w and matches the entry
        // whose key is the field and whose value equals the given string. No deleted or incomplete
        // filter is applied.
        return session.createQuery("select count(v)" + MANAGED_IN_WINDOW
                + " and exists (select 1 from VideoFile w join w.customFieldValues f where w = v and key(f) = :field and f = :value)", Long.class)
                .setParameter("start", utcFrom).setParameter("end", utcTo)
                .setParameter("field", incidentsCustomField).setParameter("value", incidentsCustomFieldValue).uniqueResult();
    }

    /** Deleted and incomplete videos are left out. */
    @Override
    public long sumRecordingsSize(Date utcFrom, Date utcTo) {
        // Archived videos are counted.
        return sumSize(utcFrom, utcTo, false, false, true);
    }

    @Override
    public long managementHighLevelSummaryReportCountVideosAddedToIncidentAfterTimes(Integer minTimesVideoAddedToIncident, Integer maxTimesVideoAddedToIncident) {
        // Neither a time window nor the device condition applies, and a null bound is dropped; for
        // example, min 2 with max null counts videos added at least twice.
        return session.createQuery("select count(v) from VideoFile v where (:min is null or v.timesAddedToIncident >= :min)"
                + " and (:max is null or v.timesAddedToIncident <= :max)", Long.class)
                .setParameter("min", minTimesVideoAddedToIncident, Integer.class)
                .setParameter("max", maxTimesVideoAddedToIncident, Integer.class).uniqueResult();
    }

    /**
     * Reads the videos in id order, pageSize at a time, clearing each page from the context after
     * it has been processed.
     */
    @Override
    public void processAll(long pageSize, QueryResultProcessor<VideoFile> processor) {
        // Pages by key rather than offset: starting below any id, each round asks for ids above
        // the last one seen, so detaching or changing earlier rows cannot shift later pages. The
        // loop ends at the first empty page.
        Long lastId = Long.MIN_VALUE;
        while (true) {
            List<VideoFile> page = session.createQuery("from VideoFile v where v.id > :last order by v.id", VideoFile.class)
                    .setParameter("last", lastId).setMaxResults((int) pageSize).list();
            if (page.isEmpty()) return;
            page.forEach(processor::process);
            // The last id is read before detaching, and the processor sees the whole page while
            // its entities are still managed.
            lastId = page.get(page.size() - 1).getId();
            // Detaching keeps the session from growing across pages; changes the processor made
            // that were not flushed before this point are no longer tracked.
            page.forEach(session::detach);
        }
    }

    @Override
    public void createOperatorRecorderSummary(VideoFileFilter filter, QueryResultProcessor<VideoFileDao.OperatorRecorderSummaryReportRow> processor) {
        // Each row holds username, shortId, video count and duration sum. Because of the left
        // joins, username or shortId is null for videos without an operator or device, and those
        // videos form their own groups.
        for (Object[] row : filterQuery("select o.username, d.shortId, count(v), coalesce(sum(v.durationInSeconds), 0)", filter,
                " group by o.username, d.shortId order by o.username, d.shortId", Object[].class).list()) {
            // The duration sum is read as Number and converted to double, whatever numeric type
            // the query returns for it.
            processor.process(new VideoFileDao.OperatorRecorderSummaryReportRow((String) row[0], (String) row[1],
                    (Long) row[2], ((Number) row[3]).doubleValue()));
        }
    }

    /**
     * Binds start and end for MANAGED_IN_WINDOW and returns the single aggregate value; conditions
     * must start with "and" or be empty.
     */
    private <T extends Number> T window(String select, Date start, Date end, String conditions, Class<T> type) {
        return session.createQuery(select + MANAGED_IN_WINDOW + conditions, type)
                .setParameter("start", start).setParameter("end", end).uniqueResult();
    }
}
