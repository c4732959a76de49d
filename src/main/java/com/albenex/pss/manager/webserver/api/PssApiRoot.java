package com.albenex.pss.manager.webserver.api;

import jakarta.ws.rs.Path;

import org.springframework.stereotype.Component;

/**
 * The root of the REST API, at /api; it hands requests on to the Spring-made resources.
 */
@Component
@Path("api")
public class PssApiRoot {
    private final AdvancedSettingsFileResource advancedSettingsFileResource;

    public PssApiRoot(AdvancedSettingsFileResource advancedSettingsFileResource) {
        this.advancedSettingsFileResource = advancedSettingsFileResource;
    }

    @Path("advancedSettingsFile")
    public AdvancedSettingsFileResource advancedSettingsFile() {
        return advancedSettingsFileResource;
    }
}
