package com.albenex.pss.manager.auth;

/**
 * What a role allows its users to do.
 */
public enum PssPermission {
    ADVANCED_SETTINGS_FILE_VIEW, ADVANCED_SETTINGS_FILE_EDIT
}
