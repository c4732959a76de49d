/*
 * Gates configuration redirects on the database core flag from InitSettings and otherwise
 * delegates to GridActiveCoreLogic.
 */
package com.albenex.pss.manager.logic.grid;

import com.albenex.pss.manager.model.InitSettings;

import java.io.IOException;

import org.springframework.stereotype.Component;

@Component
public class GridLogic {
	private final InitSettings initSettings;
	private final GridActiveCoreLogic activeCoreLogic;

	public GridLogic(InitSettings initSettings, GridActiveCoreLogic activeCoreLogic) {
		this.initSettings = initSettings;
		this.activeCoreLogic = activeCoreLogic;
	}

	public boolean isDbCore() {
		return initSettings.isGridDbCore();
	}

	/** Only the database core may move the configuration; null removes the redirect. */
	public void redirectConfig(String pathOrNull) throws IOException, GridActiveCoreLogic.RedirectConfigException {
		// Checked first, so a node that is not the database core neither writes nor removes the
		// redirect; the error carries no arguments.
		if (!isDbCore()) throw new GridActiveCoreLogic.RedirectConfigException("NotDbCore");
		activeCoreLogic.redirectConfig(pathOrNull);
	}
}
