/*
 * A persisted audit-trail identity with a user name, display name, group name and built-in flag,
 * created through the public constructor.
 */
package com.albenex.pss.manager.model;

import com.albenex.pss.manager.hibernate.SerializableHibernateEntity;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;

/** A user as recorded in the audit trail, kept even when the user itself is removed. */
@Entity
public class AuditUser extends SerializableHibernateEntity {
	/** The built-in user that system actions are recorded under. */
	public static final String SYSTEM_USER_NAME = "System";

	/**
	 * Unique, so each user name, the system name included, has at most one AuditUser row.
	 */
	@Column(unique = true)
	private String userName;
	private String displayName;
	private String groupName;
	private boolean builtIn;

	/**
	 * For JPA, which needs a no-argument constructor to build loaded rows.
	 */
	protected AuditUser() {
	}

	public AuditUser(String userName, String displayName, String groupName, boolean builtIn) {
		this.userName = userName;
		this.displayName = displayName;
		this.groupName = groupName;
		this.builtIn = builtIn;
	}

	public String getUserName() {
		return userName;
	}

	public String getDisplayName() {
		return displayName;
	}

	public String getGroupName() {
		return groupName;
	}
}
