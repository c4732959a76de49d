/*
 * Repository contract for GridWorker entities; it adds no methods beyond EntityRepository.
 */
package com.albenex.pss.manager.repositories;

import com.albenex.pss.manager.model.GridWorker;

public interface GridWorkerRepository extends EntityRepository<GridWorker> {
}
