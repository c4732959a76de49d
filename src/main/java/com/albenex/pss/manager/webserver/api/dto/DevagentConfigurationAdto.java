package com.albenex.pss.manager.webserver.api.dto;

/**
 * Where devices stream to.
 */
public class DevagentConfigurationAdto {
    public String host;
    public int port;
}
