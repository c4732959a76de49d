/*
 * Holds an immutable acting user, which may be null.
 */
package com.albenex.pss.manager.model;

import com.albenex.pss.manager.model.users.PssUserOrGroup;

/** Who an action is done for: a signed-in user, or the system itself (no user). */
public class AuditSession {
	public static final AuditSession SYSTEM = new AuditSession(null);

	private final PssUserOrGroup user;

	public AuditSession(PssUserOrGroup user) {
		this.user = user;
	}

	public PssUserOrGroup getUser() {
		return user;
	}

	public String getUserName() {
		// Any session built with a null user also reports the system name, though it is not the
		// SYSTEM instance by reference.
		return user == null ? AuditUser.SYSTEM_USER_NAME : user.getUsername();
	}
}
