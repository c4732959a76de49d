package com.albenex.pss.manager.model;

/**
 * Order of videos in search results.
 */
public enum VideoFileSortOrder {
    OLDEST_FIRST("v.startTime asc, v.id asc"), NEWEST_FIRST("v.startTime desc, v.id desc"), LARGEST_FIRST("v.size desc, v.id asc");

    public final String orderBy;

    VideoFileSortOrder(String orderBy) {
        this.orderBy = orderBy;
    }
}
