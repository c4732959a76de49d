/*
 * Repository for AuditUser entities, adding one setup operation to the generic ones.
 */
package com.albenex.pss.manager.repositories;

import com.albenex.pss.manager.model.AuditUser;

public interface AuditUserRepository extends EntityRepository<AuditUser> {
    /** Creates the built-in audit users that do not exist yet. */
    void initialiseBuiltInAuditUsers();
}
