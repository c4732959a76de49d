package com.albenex.pss.manager.webserver.api.external_agent.dto;

import java.util.Date;

/**
 * The time range of a RATF file to create.
 */
public class RatfCreateCommandAdto {
    public Date start;
    public Date end;
}
