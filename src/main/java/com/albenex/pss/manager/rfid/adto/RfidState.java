/*
 * Two-valued state, either ENABLED or DISABLED, with no further data.
 */
package com.albenex.pss.manager.rfid.adto;

public enum RfidState {
	ENABLED, DISABLED
}
