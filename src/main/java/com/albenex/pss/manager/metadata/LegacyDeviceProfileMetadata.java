package com.albenex.pss.manager.metadata;

/**
 * A device profile in the format older devices read.
 */
public class LegacyDeviceProfileMetadata {
    public String uuid;
    public String name;

    public LegacyDeviceProfileMetadata(String uuid, String name) {
        this.uuid = uuid;
        this.name = name;
    }
}
