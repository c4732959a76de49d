/*
 * Stores one snapshot of device counts for a location at a given timestamp. The public constructor
 * sets every value once, and the class offers only getters. A row therefore never changes through
 * this type after it is built.
 */
package com.albenex.pss.manager.model;

import com.albenex.pss.manager.hibernate.SerializableHibernateEntity;

import jakarta.persistence.Entity;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;

import java.util.Date;

/** How many devices at a location were busy, charging, available and assigned at a moment. */
@Entity
public class DeviceAvailabilityHistory extends SerializableHibernateEntity {
	private Date timestamp;
	/**
	 * The field is named locationId but holds the AuditLocation entity itself, joined through the
	 * location_id column.
	 */
	@ManyToOne
	@JoinColumn(name = "location_id")
	private AuditLocation locationId;
	private int numBusy;
	private int numCharging;
	private int numAvailable;
	private int numAssigned;

	/**
	 * Left for JPA, which needs a no-argument constructor to load rows; code should use the full
	 * constructor instead.
	 */
	protected DeviceAvailabilityHistory() {
	}

	public DeviceAvailabilityHistory(Date timestamp, AuditLocation location, int numBusy, int numCharging, int numAvailable, int numAssigned) {
		this.timestamp = timestamp;
		this.locationId = location;
		this.numBusy = numBusy;
		this.numCharging = numCharging;
		this.numAvailable = numAvailable;
		this.numAssigned = numAssigned;
	}

	public Date getTimestamp() {
		return timestamp;
	}

	public AuditLocation getLocationId() {
		return locationId;
	}

	public int getNumBusy() {
		return numBusy;
	}

	public int getNumCharging() {
		return numCharging;
	}

	public int getNumAvailable() {
		return numAvailable;
	}

	public int getNumAssigned() {
		return numAssigned;
	}
}
