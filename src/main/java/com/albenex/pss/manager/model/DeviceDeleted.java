/*
 * Marks a device as deleted or not; device queries compare against NOT_DELETED.
 */
package com.albenex.pss.manager.model;

public enum DeviceDeleted {
	NOT_DELETED, DELETED
}
