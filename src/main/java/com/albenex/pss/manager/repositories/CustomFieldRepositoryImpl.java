/*
 * Binds the generic repository base to CustomField within the session of the given thread context.
 */
package com.albenex.pss.manager.repositories;

import com.albenex.pss.manager.model.PssHibernateThreadContext;
import com.albenex.pss.manager.model.custom_fields.CustomField;

public class CustomFieldRepositoryImpl extends EntityRepositoryBase<CustomField> implements CustomFieldRepository {
    public CustomFieldRepositoryImpl(PssHibernateThreadContext context) {
        super(context, CustomField.class);
    }
}
