/*
 * Repository contract for ThemeResource entities; it adds no methods beyond EntityRepository.
 */
package com.albenex.pss.manager.repositories;

import com.albenex.pss.manager.model.ThemeResource;

public interface ThemeResourceRepository extends EntityRepository<ThemeResource> {
}
