/*
 * A bookmark's time and note, carried as public fields.
 */
package com.albenex.pss.manager.webserver.api.external_agent.dto;

import java.util.Date;

public class PostRecordingBookmarkAdto {
    public Date time;
    public String note;
}
