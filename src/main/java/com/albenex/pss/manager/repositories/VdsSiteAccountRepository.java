/*
 * Repository contract for VdsSiteAccount entities; it adds no methods beyond EntityRepository.
 */
package com.albenex.pss.manager.repositories;

import com.albenex.pss.manager.model.vds.VdsSiteAccount;

public interface VdsSiteAccountRepository extends EntityRepository<VdsSiteAccount> {
}
