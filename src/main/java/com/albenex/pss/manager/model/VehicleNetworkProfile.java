/*
 * Persists a named vehicle network profile that owns its list of cameras.
 */
package com.albenex.pss.manager.model;

import jakarta.persistence.CascadeType;
import jakarta.persistence.Entity;
import jakarta.persistence.FetchType;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.OneToMany;
import jakarta.persistence.OrderBy;

import java.util.ArrayList;
import java.util.List;

/** The network a vehicle-mounted device joins, with the IP cameras on it. */
@Entity
public class VehicleNetworkProfile extends NamedEntity {
	/**
	 * Cameras are saved and deleted with the profile, and one removed from the list is deleted.
	 * They load eagerly, sorted by ordinalNumber, and are linked through the
	 * vehicle_network_profile_id column on the camera's table.
	 */
	@OneToMany(cascade = CascadeType.ALL, orphanRemoval = true, fetch = FetchType.EAGER)
	@JoinColumn(name = "vehicle_network_profile_id")
	@OrderBy("ordinalNumber")
	private List<VehicleNetworkProfileIpCamera> ipCameras = new ArrayList<>();

	public List<VehicleNetworkProfileIpCamera> getIpCameras() {
		return ipCameras;
	}
}
