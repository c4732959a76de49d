/*
 * Runs report-job queries over the inherited Hibernate session. Queries that pick "first" or
 * "oldest" order by created and then id, so ties between jobs created at the same instant resolve
 * the same way every time.
 */
package com.albenex.pss.manager.repositories;

import com.albenex.pss.manager.db.ObjectIdCriteria;
import com.albenex.pss.manager.model.PssHibernateThreadContext;
import com.albenex.pss.manager.model.filesystem.FileSpace;
import com.albenex.pss.manager.model.reports.ReportJob;

import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class ReportRepositoryImpl extends EntityRepositoryBase<ReportJob> implements ReportRepository {
    public ReportRepositoryImpl(PssHibernateThreadContext context) {
        super(context, ReportJob.class);
    }

    @Override
    public List<ReportJob> find() {
        // Returns every job, oldest first.
        return session.createQuery("from ReportJob j order by j.created, j.id", ReportJob.class).list();
    }

    /** Up to maxJobs jobs stored in the file space, within the id criteria, in id order. */
    @Override
    public List<ReportJob> find(FileSpace fileSpace, int maxJobs, ObjectIdCriteria criteria) {
        // A null criteria or a null bound drops that bound, and both bounds are exclusive; for
        // example, afterId 10 with no beforeId yields ids 11 and up, capped at maxJobs, which
        // allows paging by the last id seen.
        return session.createQuery("from ReportJob j where j.fileSpace = :fileSpace"
                + " and (:after is null or j.id > :after) and (:before is null or j.id < :before) order by j.id", ReportJob.class)
                .setParameter("fileSpace", fileSpace)
                .setParameter("after", criteria == null ? null : criteria.afterId, Long.class)
                .setParameter("before", criteria == null ? null : criteria.beforeId, Long.class)
                .setMaxResults(maxJobs).list();
    }

    @Override
    public ReportJob get(ReportJob job) {
        // Reloads the job by id through the base get.
        return get(job.getId());
    }

    /** The pending job that was created first. */
    @Override
    public ReportJob getNextPending() {
        // setMaxResults(1) keeps uniqueResult from failing when several jobs are pending; with
        // none pending the result is null.
        return session.createQuery("from ReportJob j where j.status = :pending order by j.created, j.id", ReportJob.class)
                .setParameter("pending", ReportJob.ReportStatus.PENDING).setMaxResults(1).uniqueResult();
    }

    /**
     * The oldest finished (ready or failed) job holding file space that is more than expiryDays
     * days old.
     */
    @Override
    public ReportJob getAutopurgeCandidate(int expiryDays) {
        // The cutoff is now minus expiryDays; with expiryDays 30, a finished job qualifies once it
        // is at least 30 days old, and expiryDays 0 makes every finished job with file space
        // eligible.
        Date cutoff = new Date(System.currentTimeMillis() - TimeUnit.DAYS.toMillis(expiryDays));
        return session.createQuery("from ReportJob j where j.status in :finished and j.fileSpace is not null"
                + " and j.created <= :cutoff order by j.created, j.id", ReportJob.class)
                .setParameterList("finished", List.of(ReportJob.ReportStatus.READY, ReportJob.ReportStatus.FAILED))
                .setParameter("cutoff", cutoff).setMaxResults(1).uniqueResult();
    }

    @Override
    public ReportJob getLocked(ReportJob templateJob) {
        // Locks by the template's id through the base getLockedById.
        return getLockedById(templateJob.getId());
    }

    @Override
    public void add(ReportJob job) {
        // Makes a new job managed, so it is written when the context flushes or commits.
        session.persist(job);
    }
}
