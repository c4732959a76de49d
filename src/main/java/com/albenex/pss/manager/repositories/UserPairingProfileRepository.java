/*
 * Repository contract for UserPairingProfile entities; it adds no methods beyond EntityRepository.
 */
package com.albenex.pss.manager.repositories;

import com.albenex.pss.manager.model.UserPairingProfile;

public interface UserPairingProfileRepository extends EntityRepository<UserPairingProfile> {
}
