/*
 * Lists the two permissions over the advanced settings file: viewing it and editing it.
 */
package com.albenex.pss.manager.auth;

public enum PssPermission {
	ADVANCED_SETTINGS_FILE_VIEW, ADVANCED_SETTINGS_FILE_EDIT
}
