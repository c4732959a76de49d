/*
 * Users and groups share one table and are told apart by a type column, so the unique username
 * holds across both kinds. createVideoSharesFor points one user or group at another.
 */
package com.albenex.pss.manager.model.users;

import com.albenex.pss.manager.hibernate.SerializableHibernateEntity;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.Inheritance;
import jakarta.persistence.InheritanceType;
import jakarta.persistence.ManyToOne;

import java.util.Locale;

/** A user or a group; both have a unique name and a role that gives their permissions. */
@Entity
@Inheritance(strategy = InheritanceType.SINGLE_TABLE)
public abstract class PssUserOrGroup extends SerializableHibernateEntity {
	@Column(unique = true)
	private String username;
	private String displayName;
	@ManyToOne
	private PssRole role;
	/**
	 * Videos recorded by this user or group are shared with the users and groups that point here.
	 */
	@ManyToOne
	private PssUserOrGroup createVideoSharesFor;

	public static String getLowerUserName(String userName) {
		// The root locale gives the same result whatever the server's default language is. "Ian"
		// gives "ian", and null stays null.
		return userName == null ? null : userName.toLowerCase(Locale.ROOT);
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getDisplayName() {
		return displayName;
	}

	public PssRole getRole() {
		return role;
	}

	public void setRole(PssRole role) {
		this.role = role;
	}

	public void setCreateVideoSharesFor(PssUserOrGroup createVideoSharesFor) {
		this.createVideoSharesFor = createVideoSharesFor;
	}

	@Override
	public String toString() {
		// Shows the username, which is null if it was never set.
		return username;
	}
}
