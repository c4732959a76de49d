/*
 * A mutable holder of an operator's user name and display name.
 */
package com.albenex.pss.manager.metadata;

public class DeviceOperatorMetadata {
    public String userName;
    public String displayName;
}
