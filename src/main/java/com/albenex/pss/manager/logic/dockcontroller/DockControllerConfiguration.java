/*
 * Mutable holder for the parts of a dock controller's configuration; its text form lists only the
 * fields that are not null.
 */
package com.albenex.pss.manager.logic.dockcontroller;

import com.albenex.pss.manager.model.AgentConfiguration;
import com.albenex.pss.manager.webserver.api.dto.dockcontroller.DockControllerSettingsAdto;

public class DockControllerConfiguration {
	public String name;
	public String siteName;
	public AgentConfiguration agent;
	public DockControllerBasConfiguration bas;
	public DockControllerSettingsAdto settings;
	public String timeZone;
	public String ntpServer;

	public DockControllerConfiguration(String name, String siteName, AgentConfiguration agent, DockControllerBasConfiguration bas,
			DockControllerSettingsAdto settings, String timeZone, String ntpServer) {
		this.name = name;
		this.siteName = siteName;
		this.agent = agent;
		this.bas = bas;
		this.settings = settings;
		this.timeZone = timeZone;
		this.ntpServer = ntpServer;
	}

	/** The parts that are set, for example "{agent=http://host:80}". */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder("{");
		append(sb, "name", name);
		append(sb, "site", siteName);
		append(sb, "agent", agent);
		append(sb, "bas", bas);
		append(sb, "settings", settings);
		append(sb, "timeZone", timeZone);
		append(sb, "ntp", ntpServer);
		return sb.append('}').toString();
	}

	private static void append(StringBuilder sb, String key, Object value) {
		if (value == null) return;
		// A length above 1 means an entry already follows the opening brace, so the separator goes
		// only between entries: name A and ntp pool with all else null give {name=A, ntp=pool},
		// and all null gives {}.
		if (sb.length() > 1) sb.append(", ");
		sb.append(key).append('=').append(value);
	}
}
