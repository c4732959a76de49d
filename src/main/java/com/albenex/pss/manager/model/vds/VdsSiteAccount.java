package com.albenex.pss.manager.model.vds;

import com.albenex.pss.manager.model.NamedEntity;

import jakarta.persistence.Entity;

/**
 * An account on a remote video site that videos are exported to.
 */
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
