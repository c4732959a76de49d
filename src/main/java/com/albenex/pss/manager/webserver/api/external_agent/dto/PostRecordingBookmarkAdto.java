package com.albenex.pss.manager.webserver.api.external_agent.dto;

import java.util.Date;

/**
 * A bookmark added to a recording after it ended.
 */
public class PostRecordingBookmarkAdto {
    public Date time;
    public String note;
}
