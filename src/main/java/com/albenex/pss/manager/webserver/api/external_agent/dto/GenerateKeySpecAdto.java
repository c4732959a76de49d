/*
 * A key algorithm name and a key size, as public fields.
 */
package com.albenex.pss.manager.webserver.api.external_agent.dto;

public class GenerateKeySpecAdto {
    public String algorithm;
    public int size;
}
