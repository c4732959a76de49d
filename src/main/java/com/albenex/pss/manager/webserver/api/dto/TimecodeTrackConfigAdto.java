/*
 * Two public fields, read and written directly by JSON binding.
 */
package com.albenex.pss.manager.webserver.api.dto;

/** Whether recordings carry a timecode track, and its format. */
public class TimecodeTrackConfigAdto {
	public boolean enabled;
	public String format;
}
