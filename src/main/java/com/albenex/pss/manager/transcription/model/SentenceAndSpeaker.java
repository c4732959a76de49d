/*
 * The value side of a transcription's sentences map: who spoke, and what was said.
 */
package com.albenex.pss.manager.transcription.model;

public record SentenceAndSpeaker(String speaker, String text) {
}
