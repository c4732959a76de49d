/*
 * The four e-mail kinds, matching the four enabled flags of ExternalNotificationsAdto.
 */
package com.albenex.pss.manager.webserver.api.dto;

public enum EmailTemplateType {
	FIRST_LOGIN, DEVICE_STREAMING, STORAGE_WARNING, DEVICE_ESCALATION
}
