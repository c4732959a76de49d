/*
 * ChargeStatus passes only full when a full charge is required.
 */
package com.albenex.pss.manager.json;

/** How charged a device reports its battery to be, as the device's JSON names it. */
public enum ChargedStatus {
	full, partial
}
