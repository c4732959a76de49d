/*
 * Repository contract for InstallationFlags, adding a get with no arguments.
 */
package com.albenex.pss.manager.repositories;

import com.albenex.pss.manager.model.InstallationFlags;

public interface InstallationFlagsRepository extends EntityRepository<InstallationFlags> {
    InstallationFlags get();
}
