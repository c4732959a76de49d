/*
 * Repository for BatteryStatusEvent with only the generic operations.
 */
package com.albenex.pss.manager.repositories;

import com.albenex.pss.manager.model.BatteryStatusEvent;

public interface BatteryStatusEventRepository extends EntityRepository<BatteryStatusEvent> {
}
