/*
 * Defines the two sort orders for audit entries as HQL order-by text, using the id to break ties
 * between equal timestamps.
 */
package com.albenex.pss.manager.db.dao;

public class AuditEntryDao {

	public enum AuditOrder {
		OLDEST_FIRST("e.timestamp asc, e.id asc"), NEWEST_FIRST("e.timestamp desc, e.id desc");

		public final String orderBy;

		AuditOrder(String orderBy) {
			this.orderBy = orderBy;
		}
	}

	private AuditEntryDao() {
	}
}
