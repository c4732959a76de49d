package com.albenex.pss.manager.model;

/**
 * Security of the vehicle-mounted agents.
 */
public class VmaSecurityConfig {

	public enum VmaSecurityMode {
		OPEN, ENROLLED_ONLY
	}

	private VmaSecurityConfig() {
	}
}
