/*
 * Persists one camera's connection details as a plain bean of getters and setters. The owning
 * VehicleNetworkProfile supplies the link column and sorts its cameras by ordinalNumber, so this
 * class holds no reference back to its profile.
 */
package com.albenex.pss.manager.model;

import com.albenex.pss.manager.hibernate.SerializableHibernateEntity;

import jakarta.persistence.Entity;
import jakarta.persistence.EnumType;
import jakarta.persistence.Enumerated;

/** An IP camera on a vehicle network, numbered by ordinalNumber within its profile. */
@Entity
public class VehicleNetworkProfileIpCamera extends SerializableHibernateEntity {
	/**
	 * Boxed, so it may be null; the owning profile sorts its list on this value.
	 */
	private Integer ordinalNumber;
	private String ipAddress;
	private String username;
	private String password;
	private Integer streamPort;
	private String streamUri;
	/**
	 * Stored by enum position, so reordering or inserting AuditDeviceType constants changes what
	 * existing rows mean.
	 */
	@Enumerated(EnumType.ORDINAL)
	private AuditDeviceType deviceType;

	public Integer getOrdinalNumber() {
		return ordinalNumber;
	}

	public void setOrdinalNumber(Integer ordinalNumber) {
		this.ordinalNumber = ordinalNumber;
	}

	public String getIpAddress() {
		return ipAddress;
	}

	public void setIpAddress(String ipAddress) {
		this.ipAddress = ipAddress;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public Integer getStreamPort() {
		return streamPort;
	}

	public void setStreamPort(Integer streamPort) {
		this.streamPort = streamPort;
	}

	public String getStreamUri() {
		return streamUri;
	}

	public void setStreamUri(String streamUri) {
		this.streamUri = streamUri;
	}

	public AuditDeviceType getDeviceType() {
		return deviceType;
	}

	public void setDeviceType(AuditDeviceType deviceType) {
		this.deviceType = deviceType;
	}
}
