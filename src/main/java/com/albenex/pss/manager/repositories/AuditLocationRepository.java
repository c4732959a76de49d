/*
 * Repository for AuditLocation with only the generic operations.
 */
package com.albenex.pss.manager.repositories;

import com.albenex.pss.manager.model.AuditLocation;

public interface AuditLocationRepository extends EntityRepository<AuditLocation> {
}
