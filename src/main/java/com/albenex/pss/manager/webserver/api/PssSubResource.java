/*
 * Gives each API resource the shared context and helpers built on the current thread's user: a
 * permission check, an audit session and the standard missing-data error.
 */
package com.albenex.pss.manager.webserver.api;

import com.albenex.pss.manager.auth.PssPermission;
import com.albenex.pss.manager.model.AuditSession;
import com.albenex.pss.manager.model.Logic;
import com.albenex.pss.manager.model.users.PssUserOrGroup;

/** Base of the API resources: access to the logic and to the signed-in user. */
public abstract class PssSubResource {
    private final PssResourceContext resourceContext;

    protected PssSubResource(PssResourceContext resourceContext) {
        this.resourceContext = resourceContext;
    }

    protected Logic getLogic() {
        return resourceContext.getLogic();
    }

    protected boolean hasPermission(PssPermission permission) {
        PssUserOrGroup user = resourceContext.getUser();
        // False when no one is signed in on this thread or the user has no role; this is the same
        // check PssAuthFilter makes for annotated methods.
        return user != null && user.getRole() != null && user.getRole().getPermissions().contains(permission);
    }

    protected AuditSession getAuditSession() {
        // A new AuditSession on each call, for the user signed in at that moment, which may be
        // null.
        return new AuditSession(resourceContext.getUser());
    }

    /** The error for a request that lacks the data it must carry. */
    protected RuntimeException noData() {
        // Returned, not thrown, so callers write "throw noData()"; the mapper turns it into a 400
        // answer with the key noData.
        return new PssWebApplicationException("noData");
    }
}
