/*
 * Public fields naming one camera, a list of microphones and, when present, an SDP answer.
 */
package com.albenex.pss.manager.webserver.api.external_agent.dto;

import java.util.List;

/** The camera and microphones of a WebRTC stream, and the SDP answer when one is sent. */
public class WebRtcCommandAdto {
    public String cameraName;
    public List<String> micNames;
    public String sdpAnswer;
}
