package com.albenex.pss.manager.rfid.adto;

/**
 * How an agent's RFID reader reads cards.
 */
public class RfidReaderConfigAdto {
    public String cardFormat;
    public Integer readTimeoutMs;
}
