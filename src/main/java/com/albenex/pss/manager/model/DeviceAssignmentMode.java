package com.albenex.pss.manager.model;

/**
 * How a device is handed to its operator.
 */
public enum DeviceAssignmentMode {
	SINGLE_USE, ALLOCATED
}
