/*
 * Two nullable settings for JSON binding.
 */
package com.albenex.pss.manager.webserver.api.dto.dockcontroller;

/** Settings a dock controller applies to its docks. */
public class DockControllerSettingsAdto {
	public Boolean ledsEnabled;
	public Integer fanSpeedPercent;

	@Override
	public String toString() {
		// Prints compactly for logs, for example {leds=true, fan=50}; unset values print as null.
		return "{leds=" + ledsEnabled + ", fan=" + fanSpeedPercent + "}";
	}
}
