/*
 * Names whether a device is disconnected, docked or connected.
 */
package com.albenex.pss.manager.model;

public enum DeviceConnectedState {
	DISCONNECTED, DOCKED, CONNECTED
}
