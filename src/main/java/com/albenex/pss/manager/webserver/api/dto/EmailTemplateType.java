package com.albenex.pss.manager.webserver.api.dto;

/**
 * The e-mails the system sends by itself.
 */
public enum EmailTemplateType {
    FIRST_LOGIN, DEVICE_STREAMING, STORAGE_WARNING, DEVICE_ESCALATION
}
