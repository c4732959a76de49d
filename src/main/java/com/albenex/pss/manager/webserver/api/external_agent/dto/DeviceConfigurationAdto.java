/*
 * A string-to-string map of configuration values.
 */
package com.albenex.pss.manager.webserver.api.external_agent.dto;

import java.util.Map;
import java.util.TreeMap;

public class DeviceConfigurationAdto {
    /**
     * A TreeMap keeps the keys sorted, so toString lists them in key order.
     */
    public Map<String, String> values = new TreeMap<>();

    @Override
    public String toString() {
        return values.toString();
    }
}
