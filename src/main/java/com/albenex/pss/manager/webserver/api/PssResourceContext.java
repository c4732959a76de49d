/*
 * Shares Logic and a per-thread signed-in user between the auth filter, which sets and clears the
 * user, and the resources, which read it.
 */
package com.albenex.pss.manager.webserver.api;

import com.albenex.pss.manager.model.Logic;
import com.albenex.pss.manager.model.users.PssUserOrGroup;

import org.springframework.stereotype.Component;

/**
 * What the API resources share: the server logic and the user signed in for the request being
 * handled on this thread.
 */
@Component
public class PssResourceContext {
    private final Logic logic;
    /**
     * Each request thread sees only its own user.
     */
    private final ThreadLocal<PssUserOrGroup> user = new ThreadLocal<>();

    public PssResourceContext(Logic logic) {
        this.logic = logic;
    }

    public Logic getLogic() {
        return logic;
    }

    public PssUserOrGroup getUser() {
        return user.get();
    }

    public void setUser(PssUserOrGroup signedIn) {
        // Null removes the entry instead of storing null, so a reused pool thread keeps no value.
        if (signedIn == null) user.remove();
        else user.set(signedIn);
    }
}
