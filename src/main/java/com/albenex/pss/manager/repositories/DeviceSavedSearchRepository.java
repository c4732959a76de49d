/*
 * Repository for DeviceSavedSearch with only the generic operations.
 */
package com.albenex.pss.manager.repositories;

import com.albenex.pss.manager.model.DeviceSavedSearch;

public interface DeviceSavedSearchRepository extends EntityRepository<DeviceSavedSearch> {
}
