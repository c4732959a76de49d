/*
 * Two name fields describing the device's user.
 */
package com.albenex.pss.manager.webserver.api.external_agent.dto;

/** Who a device is assigned to, as sent to its agent. */
public class ExternalAgentDeviceMetadataAdto {
    public String userName;
    public String displayName;

    @Override
    public String toString() {
        // Only the user name is printed, or null when it is unset.
        return userName;
    }
}
