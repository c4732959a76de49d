/*
 * The two uses a generated certificate may be requested for.
 */
package com.albenex.pss.manager.webserver.api.external_agent.dto;

public enum GenerateCertificatePurpose {
    TLS_CLIENT, FILE_SIGNING
}
