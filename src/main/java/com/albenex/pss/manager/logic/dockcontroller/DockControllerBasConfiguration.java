/*
 * Mutable holder for a host and port, printed as {bas=host:port} inside
 * DockControllerConfiguration's text.
 */
package com.albenex.pss.manager.logic.dockcontroller;

public class DockControllerBasConfiguration {
	public String host;
	public int port;

	public DockControllerBasConfiguration(String host, int port) {
		this.host = host;
		this.port = port;
	}

	@Override
	public String toString() {
		return "{bas=" + host + ":" + port + "}";
	}
}
