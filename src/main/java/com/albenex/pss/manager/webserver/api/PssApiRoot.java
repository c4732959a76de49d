/*
 * Jersey's entry point for every path under /api.
 */
package com.albenex.pss.manager.webserver.api;

import com.albenex.pss.spring.ApplicationContextHolder;

import jakarta.ws.rs.Path;

/** The root of the REST API, at /api; it hands requests on to the Spring-made resources. */
@Path("api")
public class PssApiRoot {

    /**
     * This method has no HTTP method annotation, so it is a sub-resource locator: Jersey hands
     * /api/advancedSettingsFile requests to the returned Spring bean.
     */
    @Path("advancedSettingsFile")
    public AdvancedSettingsFileResource advancedSettingsFile() {
        return ApplicationContextHolder.INSTANCE.getBean(AdvancedSettingsFileResource.class);
    }
}
