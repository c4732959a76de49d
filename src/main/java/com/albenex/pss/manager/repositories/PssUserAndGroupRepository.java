package com.albenex.pss.manager.repositories;

import com.albenex.pss.manager.db.dao.PssUserOrGroupDao;
import com.albenex.pss.manager.model.users.PssRole;
import com.albenex.pss.manager.model.users.PssUserOrGroup;

import java.util.Date;
import java.util.List;

/**
 * Contract for PssUserOrGroup storage; DefaultEntityRepositoryResolver maps it to
 * PssUserAndGroupRepositoryImpl.
 */
public interface PssUserAndGroupRepository extends EntityRepository<PssUserOrGroup> {
    /**
     * Returns all {@link PssUser}s and {@link PssGroup}s that would be in the shares created by the given createVideoSharesFor entity.
     */
    List<PssUserOrGroup> findCreateVideoSharesFor(PssUserOrGroup createVideoSharesFor);

    /**
     * The return type is defined in PssUserOrGroupDao, which ties this contract to that DAO.
     */
    PssUserOrGroupDao.ManagementHighLevelSummaryReportUserCounts getInfoForManagementHighLevelSummaryReport(PssRole rootGroupManages, Date startTime, Date endTime);
}
