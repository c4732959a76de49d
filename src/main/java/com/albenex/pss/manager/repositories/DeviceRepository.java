/*
 * Repository for Device with only the generic operations.
 */
package com.albenex.pss.manager.repositories;

import com.albenex.pss.manager.model.Device;

public interface DeviceRepository extends EntityRepository<Device> {
}
