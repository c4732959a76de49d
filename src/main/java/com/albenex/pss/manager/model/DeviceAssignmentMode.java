/*
 * Names the two device assignment modes, SINGLE_USE and ALLOCATED.
 */
package com.albenex.pss.manager.model;

public enum DeviceAssignmentMode {
	SINGLE_USE, ALLOCATED
}
