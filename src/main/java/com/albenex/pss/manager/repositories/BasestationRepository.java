/*
 * Declares Basestation lookups by device id, plus a list returned by findNonLocal.
 */
package com.albenex.pss.manager.repositories;

import com.albenex.pss.manager.model.Basestation;

import java.util.List;

public interface BasestationRepository extends EntityRepository<Basestation> {
    Basestation find(long deviceId);

    List<Basestation> findNonLocal();
}
