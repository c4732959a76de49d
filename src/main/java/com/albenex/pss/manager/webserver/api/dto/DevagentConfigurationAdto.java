/*
 * A host and a port, carried as public fields for JSON binding.
 */
package com.albenex.pss.manager.webserver.api.dto;

public class DevagentConfigurationAdto {
	public String host;
	public int port;
}
