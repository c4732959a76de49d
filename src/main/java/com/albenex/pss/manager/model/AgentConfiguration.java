/*
 * Settings for reaching an agent's API, held in public mutable fields.
 */
package com.albenex.pss.manager.model;

public class AgentConfiguration {
	public String apiHost;
	public int apiPort;
	public boolean apiSsl;
	public String apiKey;
	public String certificateFingerprint;
	public Integer pollIntervalSecs;

	public AgentConfiguration(String apiHost, int apiPort, boolean apiSsl, String apiKey, String certificateFingerprint, Integer pollIntervalSecs) {
		this.apiHost = apiHost;
		this.apiPort = apiPort;
		this.apiSsl = apiSsl;
		this.apiKey = apiKey;
		this.certificateFingerprint = certificateFingerprint;
		this.pollIntervalSecs = pollIntervalSecs;
	}

	@Override
	public String toString() {
		// Gives only scheme, host and port: apiSsl picks https or http, and apiKey and
		// certificateFingerprint stay out of the text.
		return (apiSsl ? "https://" : "http://") + apiHost + ":" + apiPort;
	}
}
