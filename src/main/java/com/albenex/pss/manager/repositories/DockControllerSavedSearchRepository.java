/*
 * Repository for DockControllerSavedSearch with only the generic operations.
 */
package com.albenex.pss.manager.repositories;

import com.albenex.pss.manager.model.DockControllerSavedSearch;

public interface DockControllerSavedSearchRepository extends EntityRepository<DockControllerSavedSearch> {
}
