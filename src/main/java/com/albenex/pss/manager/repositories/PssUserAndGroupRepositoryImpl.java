/*
 * Runs user and group queries over the Hibernate session inherited from EntityRepositoryBase,
 * including the two user counts of the management summary report.
 */
package com.albenex.pss.manager.repositories;

import com.albenex.pss.manager.db.dao.PssUserOrGroupDao;
import com.albenex.pss.manager.model.PssHibernateThreadContext;
import com.albenex.pss.manager.model.users.PssRole;
import com.albenex.pss.manager.model.users.PssUserOrGroup;

import java.util.Date;
import java.util.List;

public class PssUserAndGroupRepositoryImpl extends EntityRepositoryBase<PssUserOrGroup> implements PssUserAndGroupRepository {
    public PssUserAndGroupRepositoryImpl(PssHibernateThreadContext context) {
        super(context, PssUserOrGroup.class);
    }

    @Override
    public List<PssUserOrGroup> findCreateVideoSharesFor(PssUserOrGroup createVideoSharesFor) {
        // Returns the users or groups whose createVideoSharesFor points at the given one, sorted
        // by username.
        return session.createQuery("from PssUserOrGroup u where u.createVideoSharesFor = :owner order by u.username", PssUserOrGroup.class)
                .setParameter("owner", createVideoSharesFor).list();
    }

    /** The users with the role, and how many of them recorded videos in [startTime, endTime). */
    @Override
    public PssUserOrGroupDao.ManagementHighLevelSummaryReportUserCounts getInfoForManagementHighLevelSummaryReport(PssRole rootGroupManages, Date startTime, Date endTime) {
        // Counts only PssUser rows holding the role, not groups; the count query always yields a
        // number, so unboxing to long cannot see null.
        long users = session.createQuery("select count(u) from PssUser u where u.role = :role", Long.class)
                .setParameter("role", rootGroupManages).uniqueResult();
        // The distinct count means a user with many videos in the window counts once. The window
        // is half-open, so a video starting exactly at endTime belongs to the next period. The
        // role checked is the operator's role at query time.
        long activeUsers = session.createQuery("select count(distinct v.operator) from VideoFile v where v.operator.role = :role"
                + " and v.startTime >= :start and v.startTime < :end", Long.class)
                .setParameter("role", rootGroupManages).setParameter("start", startTime).setParameter("end", endTime).uniqueResult();
        return new PssUserOrGroupDao.ManagementHighLevelSummaryReportUserCounts(users, activeUsers);
    }
}
