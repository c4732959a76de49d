package com.albenex.pss.manager.repositories;

import com.albenex.pss.manager.db.dao.VideoFileDao;
import com.albenex.pss.manager.hibernate.QueryResultProcessor;
import com.albenex.pss.manager.model.Device;
import com.albenex.pss.manager.model.VideoFile;
import com.albenex.pss.manager.model.VideoFileFilter;
import com.albenex.pss.manager.model.VideoFileSortOrder;
import com.albenex.pss.manager.model.custom_fields.CustomField;
import com.albenex.pss.manager.model.search.PagedSearchResults;
import com.albenex.pss.manager.model.search.PagedSearchSpec;

import java.util.Date;
import java.util.List;

/**
 * DefaultEntityRepositoryResolver maps this contract to VideoFileRepositoryImpl.
 */
public interface VideoFileRepository extends EntityRepository<VideoFile> {
    /**
     * Filter out videos {@code videoIds} that are associated with any shared EventVideos.
     */
    List<VideoFile> filterAssociatedVideos(List<Long> videoIds);

    /**
     * Find {@link VideoFile}s matching the given filter and using the given sort order.
     */
    PagedSearchResults<VideoFile> find(VideoFileFilter filter, VideoFileSortOrder sortOrder, PagedSearchSpec pagingSpec);

    /**
     * Find a video by the given urn. If includeDeleted is set, then deleted videos are also included in the results. If includeIncomplete is set, then videos whose status is incomplete are also included.
     */
    VideoFile find(String urn, boolean includeDeleted, boolean includeIncomplete);

    /**
     * Find the video with the given filename from the given device. If includeDeleted is set, then deleted videos are also included
     * in the results. If includeIncomplete is set, then videos whose status is incomplete are also included.
     */
    VideoFile find(Device device, String filename, boolean includeDeleted, boolean includeIncomplete);

    /**
     * Find all videos in the same recording as {@code file}. If includeDeleted is set, then deleted videos are also included. If
     * includeIncomplete is set, then videos whose status is incomplete are also included in the results.
     */
    List<VideoFile> findInSameRecording(VideoFile file, boolean includeDeleted, boolean includeIncomplete);

    /**
     * Find videos in the same recording as {@code file}, that are from different devices but were not a part of this file's join request. If includeDeleted is set, then deleted videos are also included in the results.
     */
    List<VideoFile> findUnjoinedVideoFilesInSameRecording(VideoFile file, Integer joinId, boolean includeDeleted);

    /**
     * Find and return the {@link VideoFile} with the given ID. If the ID is not found, null is returned.
     */
    VideoFile get(long id);

    /**
     * Find and return the {@link VideoFile} with the given urn. If the urn is not found, null is returned.
     */
    VideoFile getByUrn(String urn);

    /**
     * Return an instance of {@code file} that is locked for the duration of the current session.
     */
    VideoFile getLocked(VideoFile file);

    /**
     * Counts the sum of the dock durations for videos created on any device by the configured device manager during the given time
     * window. If includeDeleted is set, then deleted videos are also included. If includeIncomplete is set, then videos whose status
     * is incomplete are also included.
     */
    long sumDuration(Date start, Date end, boolean includeDeleted, boolean includeIncomplete);

    /**
     * Counts the videos managed by the configured device manager created during the given time window. If includeDeleted is set, then
     * deleted videos are also included. If includeIncomplete is set, then videos whose status is incomplete are also included.
     */
    int count(Date start, Date end, boolean includeDeleted, boolean includeIncomplete);

    /**
     * Return the number of distinct operators who created videos managed by the configured device manager during the given date range.
     */
    int countOperators(Date utcFrom, Date utcTo);

    /**
     * Return the number of distinct devices which created videos managed by the configured device manager during the given date range.
     */
    int countDevices(Date utcFrom, Date utcTo);

    /**
     * Return the number of distinct recordings from videos managed by the configured device manager during the given date range.
     */
    int countRecordings(Date utcFrom, Date utcTo);

    /**
     * Counts the sum of the uploaded sizes for videos created on any device by the configured device manager during the given time
     * window. If includeDeleted is set, then deleted videos are also included. If includeIncomplete is set, then videos whose status
     * is incomplete are also included. If includeArchived is set, then archived videos are also included.
     */
    long sumSize(Date start, Date end, boolean includeDeleted, boolean includeIncomplete, boolean includeArchived);

    /**
     * Unlike sumDuration and sumSize, this and sumRecordingsSize take no include flags. Any rules
     * about deleted, incomplete or archived videos are fixed inside the implementation.
     */
    long sumRecordingsDuration(Date utcFrom, Date utcTo);

    /**
     * Narrows the window to videos tied to the given custom field and value. The count is a long,
     * unlike the int counts above.
     */
    long managementHighLevelSummaryReportCountVideosInIncident(Date utcFrom, Date utcTo, CustomField incidentsCustomField, String incidentsCustomFieldValue);

    long sumRecordingsSize(Date utcFrom, Date utcTo);

    /**
     * Takes no date range, only bounds on how many times a video was added to an incident. Both
     * bounds are boxed Integers, so the signature accepts null for either.
     */
    long managementHighLevelSummaryReportCountVideosAddedToIncidentAfterTimes(Integer minTimesVideoAddedToIncident, Integer maxTimesVideoAddedToIncident);

    /**
     * Hands every video to the processor, using pageSize as the page size, instead of returning
     * them all in one list.
     */
    void processAll(long pageSize, QueryResultProcessor<VideoFile> processor);

    /**
     * Rows use a type defined in VideoFileDao and go to the processor rather than being returned.
     */
    void createOperatorRecorderSummary(VideoFileFilter filter, QueryResultProcessor<VideoFileDao.OperatorRecorderSummaryReportRow> processor);

    void evictAll();
}
