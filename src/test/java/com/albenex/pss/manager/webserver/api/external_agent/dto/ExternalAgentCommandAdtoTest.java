/*
 * Pins down how external-agent command objects render in logs and JSON, and how agent file records
 * read their flag bits and recording UUID. Static factories build each command, and toString gives
 * a compact log line starting with the id, which defaults to 0. Gson writes the command type by
 * its enum name, and a nested rate object survives a round trip. The file record keeps its flags
 * in one bitmask, and getRecordingUuid parses the stored string on each call.
 */
package com.albenex.pss.manager.webserver.api.external_agent.dto;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.Gson;

import java.util.List;
import java.util.UUID;

import org.junit.jupiter.api.Test;

class ExternalAgentCommandAdtoTest {

    @Test
    void factoriesBuildCommandsThatLogAndSerialise() {
        // With a null third argument the ":e1"-style part is left out; the last argument, null
        // here and 100 below, does not appear in either log line.
        assertEquals("0 upload D1/a.mp4@0 -> u", ExternalAgentCommandAdto.Upload("D1", "a.mp4", null, "u", 0, null).toString());
        assertEquals("0 upload D1/a.mp4:e1@5 -> u", ExternalAgentCommandAdto.Upload("D1", "a.mp4", "e1", "u", 5, 100L).toString());
        // A null rate builds a command that logs "disable" instead of a kilobit figure.
        assertEquals("0 rate-limit 512kbps", ExternalAgentCommandAdto.RateLimit(512L).toString());
        assertEquals("0 rate-limit disable", ExternalAgentCommandAdto.RateLimit(null).toString());
        // The null fourth argument shows as "-" so the fields after it keep their places.
        assertEquals("0 ws-stream-connect D1 wss://s 30 - mic", ExternalAgentCommandAdto.WsStreamConnect("D1", "wss://s", 30, null, "mic").toString());
        assertEquals("0 web-rtc-get-offer D1 cam a,b", ExternalAgentCommandAdto.WebRtcInitiate("D1", "cam", List.of("a", "b")).toString());
        // With the last argument true the agent address is written as an https URL built from host
        // and port.
        assertEquals("0 test-connection D1{agent=https://host:443}", ExternalAgentCommandAdto.TestConnection("D1", "host", 443, true).toString());
        // Unlike the other commands, this one logs only its type name, with no id.
        assertEquals("RATF_CREATE", ExternalAgentCommandAdto.RatfCreate("D1", null, null).toString());
        // A command with no type logs a fixed marker instead of throwing.
        assertEquals("NULL CMD", new ExternalAgentCommandAdto().toString());

        ExternalAgentCommandAdto assign = ExternalAgentCommandAdto.Assign("D1", null, true);
        // Assign is retried after a disconnect; Restart is not.
        assertTrue(assign.type.retryOnDisconnect());
        assertFalse(ExternalAgentCommandAdto.Restart("D1").type.retryOnDisconnect());
        String json = new Gson().toJson(ExternalAgentCommandAdto.RateLimit(64L));
        assertEquals("{\"id\":0,\"type\":\"RATE_LIMIT\",\"rate\":{\"enable\":true,\"kilobits\":64}}", json);
        assertEquals(64L, new Gson().fromJson(json, ExternalAgentCommandAdto.class).rate.kilobits);
    }

    @Test
    void fileFlagsAndRecordingUuid() {
        ExternalAgentFileAdto file = new ExternalAgentFileAdto();
        // Each flag is a separate bit, so OR-ing them sets several at once and each is-method
        // tests just its own bit.
        file.flags = ExternalAgentFileAdto.FLAG_DEFAULT_DOWNLOAD | ExternalAgentFileAdto.FLAG_ROUTINE_RECORDING | ExternalAgentFileAdto.FLAG_AUDIO_ONLY;
        assertTrue(file.isRoutineRecording());
        assertTrue(file.isAudioOnly());
        assertFalse(file.isStillImage());
        // Both an unset value and an unparsable string give null rather than an exception.
        assertNull(file.getRecordingUuid());
        file.recordingUuid = "not-a-uuid";
        assertNull(file.getRecordingUuid());
        UUID uuid = UUID.randomUUID();
        file.recordingUuid = uuid.toString();
        assertEquals(uuid, file.getRecordingUuid());
    }
}
