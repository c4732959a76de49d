/*
 * Holds two optional id bounds as a plain value; nothing here applies them to a query, and either
 * bound may stay null.
 */
package com.albenex.pss.manager.db;

/**
 * Restricts a query to objects whose id lies after and before the given ids (each bound may be
 * null), for paging through objects in id order.
 */
public class ObjectIdCriteria {
	public final Long afterId;
	public final Long beforeId;

	public ObjectIdCriteria(Long afterId, Long beforeId) {
		this.afterId = afterId;
		this.beforeId = beforeId;
	}
}
