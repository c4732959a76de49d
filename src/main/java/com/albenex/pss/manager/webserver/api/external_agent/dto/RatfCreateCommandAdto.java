/*
 * A start time and an end time, carried as public fields.
 */
package com.albenex.pss.manager.webserver.api.external_agent.dto;

import java.util.Date;

public class RatfCreateCommandAdto {
    public Date start;
    public Date end;
}
