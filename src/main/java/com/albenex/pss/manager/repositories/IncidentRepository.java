/*
 * Repository contract for Incident entities; it adds no methods beyond EntityRepository.
 */
package com.albenex.pss.manager.repositories;

import com.albenex.pss.manager.model.Incident;

public interface IncidentRepository extends EntityRepository<Incident> {
}
