/*
 * Repository for CustomField with only the generic operations.
 */
package com.albenex.pss.manager.repositories;

import com.albenex.pss.manager.model.custom_fields.CustomField;

public interface CustomFieldRepository extends EntityRepository<CustomField> {
}
