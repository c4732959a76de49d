/*
 * A record carrying one service transcription; empty() builds one that has no content.
 */
package com.albenex.pss.manager.transcription.model;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * A transcription from the transcription service: the request's metadata, the speakers in the
 * order they first speak, the sentences in time order, and the raw response.
 */
public record AutomatedTranscription(Map<String, String> metadata, List<String> speakers,
        Map<StartAndEnd, SentenceAndSpeaker> sentences, String rawJson) {

    public static AutomatedTranscription empty() {
        // Metadata and speakers are immutable. Sentences is a TreeMap, so its keys stay sorted and
        // StartAndEnd keys must be comparable. rawJson is an empty string.
        return new AutomatedTranscription(Map.of(), List.of(), new TreeMap<>(), "");
    }
}
