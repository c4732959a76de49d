/*
 * Embeds three address fields as columns of the owning entity, with no accessors or logic.
 */
package com.albenex.pss.manager.model;

import jakarta.persistence.Embeddable;

/** A fixed network address for a device; all null when the device uses DHCP. */
@Embeddable
public class StaticIpAddressConfig {
	private String staticIpAddress;
	private String staticNetmask;
	private String staticGateway;
}
