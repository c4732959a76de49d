/*
 * Maps a dock controller row: a name through NamedEntity, a Device reference, a location and the
 * local flag.
 */
package com.albenex.pss.manager.model;

import jakarta.persistence.Entity;
import jakarta.persistence.ManyToOne;

/**
 * A dock controller that devices dock in. It is itself known to the server as a device; local is
 * false for one managed by another server of the grid.
 */
@Entity
public class Basestation extends NamedEntity {
	@ManyToOne
	private Device device;
	/**
	 * Defaults to true; the public constructor always overrides it with its argument.
	 */
	private boolean local = true;
	@ManyToOne
	private AuditLocation location;

	protected Basestation() {
	}

	public Basestation(String name, Device device, boolean local) {
		setName(name);
		this.device = device;
		this.local = local;
	}

	public Device getDevice() {
		return device;
	}

	public boolean isLocal() {
		return local;
	}
}
