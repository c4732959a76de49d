/*
 * Classifies the service's reply by its HTTP status code.
 */
package com.albenex.pss.manager.transcription.service;

/**
 * The answer of the transcription service: its HTTP status code (null when none was received)
 * and the error text of a failure.
 */
public record DownstreamTranscriptionResult(String error, Integer statusCode) {

    /** The service answered with an error-like HTTP code. */
    public boolean isDownstreamFailure() {
        // Any code outside 200-299 counts as a failure, for example 404 or 500 but not 204. A null
        // code never does.
        return statusCode != null && (statusCode < 200 || statusCode >= 300);
    }
}
