/*
 * Repository contract for PssUser entities; it adds no methods beyond EntityRepository.
 */
package com.albenex.pss.manager.repositories;

import com.albenex.pss.manager.model.users.PssUser;

public interface PssUserRepository extends EntityRepository<PssUser> {
}
