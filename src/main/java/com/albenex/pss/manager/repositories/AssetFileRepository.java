/*
 * Repository for AssetFile with only the generic operations.
 */
package com.albenex.pss.manager.repositories;

import com.albenex.pss.manager.model.AssetFile;

public interface AssetFileRepository extends EntityRepository<AssetFile> {
}
