package com.albenex.pss.manager.webserver.api.external_agent.dto;

/**
 * What a certificate generated on a device is for.
 */
public enum GenerateCertificatePurpose {
    TLS_CLIENT, FILE_SIGNING
}
