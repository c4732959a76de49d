package com.albenex.pss.manager.webserver.api.external_agent.dto;

/**
 * The key a device generates for a certificate.
 */
public class GenerateKeySpecAdto {
    public String algorithm;
    public int size;
}
