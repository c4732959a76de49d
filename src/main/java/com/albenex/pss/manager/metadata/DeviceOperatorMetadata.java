package com.albenex.pss.manager.metadata;

/**
 * The operator recorded in a file's metadata.
 */
public class DeviceOperatorMetadata {
    public String userName;
    public String displayName;
}
