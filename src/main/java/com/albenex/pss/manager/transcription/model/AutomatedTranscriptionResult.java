/*
 * Carries the outcome of an automated transcription: either a successful transcript, or a failure
 * with an optional error message and, when the downstream service itself failed, its HTTP status
 * code. The three factories build consistent combinations, where success holds only the
 * transcription and failures hold no transcription.
 */
package com.albenex.pss.manager.transcription.model;

import com.albenex.pss.manager.transcription.service.DownstreamTranscriptionResult;

import java.util.Optional;

public record AutomatedTranscriptionResult (
        boolean success,
        Optional<AutomatedTranscription> transcription,
        Optional<String> error,
        Optional<Integer> downstreamServiceHttpErrorCode // non-success due to the external transcription service returning an error-like HTTP code
) {
    public static AutomatedTranscriptionResult success(AutomatedTranscription transcription){
        // Optional.of throws a NullPointerException if the transcription is null.
        return new AutomatedTranscriptionResult(true, Optional.of(transcription), Optional.empty(), Optional.empty());
    }

    public static AutomatedTranscriptionResult failed(String error){
        return new AutomatedTranscriptionResult(false, Optional.empty(), Optional.ofNullable(error), Optional.empty());
    }

    /**
     * The downstream error text is copied, with null becoming empty. The status code is kept only
     * when isDownstreamFailure() is true, so other failures report no HTTP code.
     */
    public static AutomatedTranscriptionResult failed(DownstreamTranscriptionResult transcription){
        return new AutomatedTranscriptionResult(
                false,
                Optional.empty(), Optional.ofNullable(transcription.error()),
                transcription.isDownstreamFailure() ? Optional.of(transcription.statusCode()) : Optional.empty());
    }

    @Override
    public String toString(){
        return "AutomatedTranscriptionResult{" +
                "success=" + success +
                ", transcription=" + transcription +
                ", error=" + error +
                ", downstreamServiceHttpErrorCode=" + downstreamServiceHttpErrorCode +
                '}';
    }
}
