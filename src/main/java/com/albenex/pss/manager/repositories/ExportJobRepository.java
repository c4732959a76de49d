/*
 * Repository contract for ExportJob entities; it adds no methods beyond EntityRepository.
 */
package com.albenex.pss.manager.repositories;

import com.albenex.pss.manager.model.ExportJob;

public interface ExportJobRepository extends EntityRepository<ExportJob> {
}
