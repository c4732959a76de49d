package com.albenex.pss.manager.rfid.adto;

/**
 * Whether the RFID readers accept cards.
 */
public enum RfidState {
    ENABLED, DISABLED
}
