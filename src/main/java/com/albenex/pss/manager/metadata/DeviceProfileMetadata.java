/*
 * A mutable pair of a device profile's uuid and name, set at construction.
 */
package com.albenex.pss.manager.metadata;

public class DeviceProfileMetadata {
    public String uuid;
    public String name;

    public DeviceProfileMetadata(String uuid, String name) {
        this.uuid = uuid;
        this.name = name;
    }
}
