/*
 * Adds ReportJob queries to the generic entity repository: job lists, bounded by count and id
 * criteria, fetches by id or by existing instance, and picks of a pending, expiry-based or locked
 * job.
 */
package com.albenex.pss.manager.repositories;

import com.albenex.pss.manager.db.ObjectIdCriteria;
import com.albenex.pss.manager.model.filesystem.FileSpace;
import com.albenex.pss.manager.model.reports.ReportJob;

import java.util.List;

public interface ReportRepository extends EntityRepository<ReportJob> {
    List<ReportJob> find();

    /**
     * maxJobs caps how many jobs come back, and the id criteria narrow them within the given file
     * space.
     */
    List<ReportJob> find(FileSpace fileSpace, int maxJobs, ObjectIdCriteria criteria);

    ReportJob get(long id);

    ReportJob get(ReportJob job);

    ReportJob getNextPending();

    ReportJob getAutopurgeCandidate(int expiryDays);

    ReportJob getLocked(ReportJob templateJob);

    void add(ReportJob job);
}
