package com.albenex.pss.manager.webserver.api.external_agent.dto;

/**
 * One file of a multi-file asset.
 */
public class ExternalAgentFileElementAdto {
    public String name;
    public long size;
}
