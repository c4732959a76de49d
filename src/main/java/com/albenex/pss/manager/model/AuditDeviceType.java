/*
 * Two device kinds; Device maps its deviceType field with EnumType.STRING.
 */
package com.albenex.pss.manager.model;

/** Kind of recording device. The ordinal is stored in the database, so new kinds go at the end. */
public enum AuditDeviceType {
	M500, V700
}
