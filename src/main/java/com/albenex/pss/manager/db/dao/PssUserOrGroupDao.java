/*
 * Holds only a result type, a pair of counts for a summary report; the private constructor stops
 * instances of the outer class.
 */
package com.albenex.pss.manager.db.dao;

public class PssUserOrGroupDao {

	/** Users with a role, and how many of them recorded videos in the report's time range. */
	public static class ManagementHighLevelSummaryReportUserCounts {
		public final long users;
		public final long activeUsers;

		public ManagementHighLevelSummaryReportUserCounts(long users, long activeUsers) {
			this.users = users;
			this.activeUsers = activeUsers;
		}
	}

	private PssUserOrGroupDao() {
	}
}
