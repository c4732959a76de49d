package com.albenex.pss.manager.webserver.api.dto;

import java.util.Date;

/**
 * A device's last reported position.
 */
public class GeoFixEntryAdto {
    public double latitude;
    public double longitude;
    public Date time;
}
