/*
 * Repository for ChargeEntry with only the generic operations.
 */
package com.albenex.pss.manager.repositories;

import com.albenex.pss.manager.model.ChargeEntry;

public interface ChargeEntryRepository extends EntityRepository<ChargeEntry> {
}
