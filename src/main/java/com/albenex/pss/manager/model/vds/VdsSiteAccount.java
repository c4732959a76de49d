/*
 * A named entity with a deleted flag. Setting the flag leaves the row in place, along with the
 * exports that point at it.
 */
package com.albenex.pss.manager.model.vds;

import com.albenex.pss.manager.model.NamedEntity;

import jakarta.persistence.Entity;

@Entity
public class VdsSiteAccount extends NamedEntity {
	private boolean deleted;

	public boolean isDeleted() {
		return deleted;
	}

	public void setDeleted(boolean deleted) {
		this.deleted = deleted;
	}
}
