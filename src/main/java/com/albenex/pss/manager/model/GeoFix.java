/*
 * Holds a latitude and longitude pair that is stored inside the owning entity's row.
 */
package com.albenex.pss.manager.model;

import jakarta.persistence.Embeddable;

@Embeddable
public class GeoFix {
	private double latitude;
	private double longitude;

	/**
	 * Left for JPA, which builds embeddables through a no-argument constructor.
	 */
	protected GeoFix() {
	}

	public GeoFix(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public double getLatitude() {
		return latitude;
	}
}
