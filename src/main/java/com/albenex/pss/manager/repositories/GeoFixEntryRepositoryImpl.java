/*
 * Reads and stores a video's position entries through the Hibernate session inherited from
 * EntityRepositoryBase. Every query orders by fixTime and then id, so entries sharing a time
 * always come out in the same order.
 */
package com.albenex.pss.manager.repositories;

import com.albenex.pss.manager.model.GeoFix;
import com.albenex.pss.manager.model.GeoFixEntry;
import com.albenex.pss.manager.model.PssHibernateThreadContext;
import com.albenex.pss.manager.model.VideoFile;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GeoFixEntryRepositoryImpl extends EntityRepositoryBase<GeoFixEntry> implements GeoFixEntryRepository {
    public GeoFixEntryRepositoryImpl(PssHibernateThreadContext context) {
        super(context, GeoFixEntry.class);
    }

    /**
     * The video's positions in time order; with a group id, only those taken while the operator
     * was in that group.
     */
    @Override
    public List<GeoFixEntry> find(VideoFile videoFile, Long operatorGroupId) {
        // A null operatorGroupId makes ":group is null" true, so every entry of the video is
        // returned; binding with Long.class gives the null parameter a type.
        return session.createQuery("from GeoFixEntry g where g.videoFile = :video and (:group is null or g.operatorGroupId = :group)"
                + " order by g.fixTime, g.id", GeoFixEntry.class)
                .setParameter("video", videoFile).setParameter("group", operatorGroupId, Long.class).list();
    }

    /** The first position of each video that has one. */
    @Override
    public Map<VideoFile, GeoFix> getStartCoordinatesForVideos(List<VideoFile> videos) {
        Map<VideoFile, GeoFix> starts = new LinkedHashMap<>();
        // An empty list returns an empty map without running a query.
        if (videos.isEmpty()) return starts;
        // Maps each loaded entry's video id back to the caller's VideoFile object, so the result
        // keys are the objects passed in rather than copies loaded by the query.
        Map<Long, VideoFile> byId = new HashMap<>();
        videos.forEach(video -> byId.put(video.getId(), video));
        for (GeoFixEntry entry : session.createQuery("from GeoFixEntry g where g.videoFile.id in :ids order by g.fixTime, g.id", GeoFixEntry.class)
                .setParameterList("ids", byId.keySet()).list()) {
            // Rows arrive in time order, so putIfAbsent keeps the earliest entry per video; for
            // example, entries for video 5 at 09:00 and 10:00 keep 09:00, and the map's key order
            // follows first fix time rather than input order.
            starts.putIfAbsent(byId.get(entry.getVideoFile().getId()), entry.getGeoFix());
        }
        return starts;
    }

    /**
     * Stores the entries as the video's positions; an entry at a time the video already has a
     * position for is skipped.
     */
    @Override
    public void mergeVideoFileEntries(VideoFile videoFile, List<GeoFixEntry> entries) {
        for (GeoFixEntry entry : entries) {
            // One count query runs per entry, and a duplicate means exact fixTime equality with an
            // entry already stored for this video.
            Long existing = session.createQuery("select count(g) from GeoFixEntry g where g.videoFile = :video and g.fixTime = :time", Long.class)
                    .setParameter("video", videoFile).setParameter("time", entry.getFixTime()).uniqueResult();
            // Skipped entries are not attached to the video and are neither persisted nor merged.
            if (existing > 0) continue;
            entry.setVideoFile(videoFile);
            // A null id marks a new entry, which is persisted; an entry with an id is merged,
            // copying its state onto the managed instance.
            if (entry.getId() == null) session.persist(entry);
            else session.merge(entry);
        }
    }
}
