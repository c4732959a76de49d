/*
 * Holds the same uuid and name pair as DeviceProfileMetadata, but as a separate type.
 */
package com.albenex.pss.manager.metadata;

public class LegacyDeviceProfileMetadata {
    public String uuid;
    public String name;

    public LegacyDeviceProfileMetadata(String uuid, String name) {
        this.uuid = uuid;
        this.name = name;
    }
}
