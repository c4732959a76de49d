/*
 * Holds only the VmaSecurityMode enum; the private constructor prevents instances.
 */
package com.albenex.pss.manager.model;

public class VmaSecurityConfig {

	public enum VmaSecurityMode {
		OPEN, ENROLLED_ONLY
	}

	private VmaSecurityConfig() {
	}
}
