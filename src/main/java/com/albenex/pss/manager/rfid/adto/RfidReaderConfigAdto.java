/*
 * Mutable holder of reader settings with public fields, both of which may be null.
 */
package com.albenex.pss.manager.rfid.adto;

public class RfidReaderConfigAdto {
	public String cardFormat;
	public Integer readTimeoutMs;
}
