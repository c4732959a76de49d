/*
 * Lists the three assignment states; isAllocated tells whether a state is ALLOCATED.
 */
package com.albenex.pss.manager.model;

/**
 * Whether a device is free, assigned to an operator in the field, or allocated to one operator
 * while docked.
 */
public enum DeviceAssignmentState {
	UNASSIGNED, ASSIGNED, ALLOCATED;

	public boolean isAllocated() {
		return this == ALLOCATED;
	}
}
