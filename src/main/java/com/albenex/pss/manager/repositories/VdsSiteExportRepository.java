/*
 * Repository contract for VdsSiteExport entities; it adds no methods beyond EntityRepository.
 */
package com.albenex.pss.manager.repositories;

import com.albenex.pss.manager.model.vds.VdsSiteExport;

public interface VdsSiteExportRepository extends EntityRepository<VdsSiteExport> {
}
