package com.albenex.pss.manager.repositories;

import com.albenex.pss.manager.model.GeoFix;
import com.albenex.pss.manager.model.GeoFixEntry;
import com.albenex.pss.manager.model.VideoFile;

import java.util.List;
import java.util.Map;

public interface GeoFixEntryRepository extends EntityRepository<GeoFixEntry> {
    /**
     * The operator group id is boxed, so the signature accepts null.
     */
    List<GeoFixEntry> find(VideoFile videoFile, Long operatorGroupId);

    /**
     * Makes one call for a whole list of videos and returns results keyed by VideoFile.
     */
    Map<VideoFile, GeoFix> getStartCoordinatesForVideos(List<VideoFile> videos);

    /**
     * Make any required modifications to incorporate the given {@link GeoFixEntry} list into the given video file. This method
     * can assume that only what should be relevant to this video file is contained within this list.
     */
    void mergeVideoFileEntries(VideoFile videoFile, List<GeoFixEntry> entries);
}
