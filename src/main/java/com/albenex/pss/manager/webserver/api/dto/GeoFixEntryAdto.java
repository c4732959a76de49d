/*
 * One position, as latitude and longitude, with the time it belongs to.
 */
package com.albenex.pss.manager.webserver.api.dto;

import java.util.Date;

public class GeoFixEntryAdto {
	public double latitude;
	public double longitude;
	public Date time;
}
