/*
 * Repository contract for GridCore entities; it adds no methods beyond EntityRepository.
 */
package com.albenex.pss.manager.repositories;

import com.albenex.pss.manager.model.GridCore;

public interface GridCoreRepository extends EntityRepository<GridCore> {
}
