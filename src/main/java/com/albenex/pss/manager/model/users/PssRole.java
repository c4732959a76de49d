/*
 * A named role whose permissions are stored by name and loaded together with the role.
 */
package com.albenex.pss.manager.model.users;

import com.albenex.pss.manager.auth.PssPermission;
import com.albenex.pss.manager.model.NamedEntity;

import jakarta.persistence.ElementCollection;
import jakarta.persistence.Entity;
import jakarta.persistence.EnumType;
import jakarta.persistence.Enumerated;
import jakarta.persistence.FetchType;

import java.util.EnumSet;
import java.util.HashSet;
import java.util.Set;

@Entity
public class PssRole extends NamedEntity {
	@ElementCollection(fetch = FetchType.EAGER)
	@Enumerated(EnumType.STRING)
	private Set<PssPermission> permissions = new HashSet<>();

	public Set<PssPermission> getPermissions() {
		return permissions;
	}

	public void setPermissions(PssPermission... permissions) {
		// EnumSet.of needs a first element, so an empty call has its own branch. Duplicates
		// collapse, so (A, B, A) gives {A, B}, and the old set is replaced.
		this.permissions = permissions.length == 0 ? new HashSet<>() : new HashSet<>(EnumSet.of(permissions[0], permissions));
	}
}
