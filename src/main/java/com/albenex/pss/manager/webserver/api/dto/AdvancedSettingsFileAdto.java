/*
 * Public fields carrying the settings-file text, the redirect state and two read-only flags in API
 * messages.
 */
package com.albenex.pss.manager.webserver.api.dto;

import com.albenex.pss.manager.model.Settings;

/** The advanced settings file and the config redirect, as the API shows and takes them. */
public class AdvancedSettingsFileAdto {
	public String fileText;
	public boolean redirectConfigEnabled;
	public String redirectConfigPath;
	public boolean redirectReadOnly;
	public boolean fileReadOnly;

	/**
	 * Lets JSON binding create an empty object and then fill its fields.
	 */
	public AdvancedSettingsFileAdto() {
	}

	/** For the file beside the given settings; a null redirect path means no redirect. */
	public AdvancedSettingsFileAdto(Settings settings, String redirectPath, boolean redirectReadOnly, boolean fileReadOnly) {
		// The redirect counts as enabled exactly when a path is given.
		this.redirectConfigEnabled = redirectPath != null;
		this.redirectConfigPath = redirectPath;
		this.redirectReadOnly = redirectReadOnly;
		this.fileReadOnly = fileReadOnly;
	}
}
