/*
 * Builds a list of dock controller and user pairs from the audit log for a time range, using the
 * caller's Hibernate session without closing it.
 */
package com.albenex.pss.manager.logic.device;

import com.albenex.pss.manager.model.PssHibernateThreadContext;

import java.util.Date;
import java.util.List;

/** Which users were seen at which dock controllers. */
public class ScotRailDetailedUserMonitorReport {

    public static class ScotRailDetailedUserData {
        public final String dockController;
        public final String userDisplayName;

        public ScotRailDetailedUserData(String dockController, String userDisplayName) {
            this.dockController = dockController;
            this.userDisplayName = userDisplayName;
        }
    }

    /**
     * One row for each dock controller and user with an audit entry there in [start, end), by dock
     * controller and then user.
     */
    public List<ScotRailDetailedUserData> generateScotRailDetailedUserMonitorReport(Date start, Date end, PssHibernateThreadContext context) {
        // Inner joins drop entries without a basestation or an affected user. Distinct collapses
        // repeat entries, and a user without a display name is listed by user name. The range is
        // half-open, so an entry exactly at end is left out.
        return context.getSession().createQuery("select distinct b.name, coalesce(u.displayName, u.userName) from AuditEntry e"
                + " join e.basestation b join e.affectedUser u where e.timestamp >= :start and e.timestamp < :end"
                + " order by 1, 2", Object[].class)
                .setParameter("start", start).setParameter("end", end).list().stream()
                .map(row -> new ScotRailDetailedUserData((String) row[0], (String) row[1])).toList();
    }
}
