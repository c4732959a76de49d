/*
 * Each constant holds an HQL order clause for alias v, breaking ties in start time by id.
 */
package com.albenex.pss.manager.model;

public enum VideoFileSortOrder {
	OLDEST_FIRST("v.startTime asc, v.id asc"), NEWEST_FIRST("v.startTime desc, v.id desc");

	public final String orderBy;

	VideoFileSortOrder(String orderBy) {
		this.orderBy = orderBy;
	}
}
