/*
 * One file entry: its name and its size as a long.
 */
package com.albenex.pss.manager.webserver.api.external_agent.dto;

public class ExternalAgentFileElementAdto {
    public String name;
    public long size;
}
