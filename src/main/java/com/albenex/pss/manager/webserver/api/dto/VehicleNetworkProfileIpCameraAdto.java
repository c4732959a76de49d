/*
 * Connection data for one camera, carried as public fields.
 */
package com.albenex.pss.manager.webserver.api.dto;

import com.albenex.pss.manager.model.AuditDeviceType;

/** An IP camera of a vehicle network profile, as the API shows and takes it. */
public class VehicleNetworkProfileIpCameraAdto {
	/**
	 * Wrapper types let these numbers stay null when the request leaves them out.
	 */
	public Integer ordinalNumber;
	public AuditDeviceType deviceType;
	public String address;
	public String userName;
	public String password;
	public Integer streamPort;
	public String streamUri;
}
