package com.albenex.pss.manager.transcription.model.json;

import java.util.List;
import java.util.Map;

/**
 * Used via gson to deserialise json into for the audio analyzer's {@link AutomatedTranscription} object.
 * The names of the fields have to match the structure of the json.
*/

class TranscriptionResponse {
    /**
     * Field names must match the JSON keys once the convertor's snake_case naming policy is
     * applied, so renaming a field stops it being filled.
     */
    public Metadata metadata;
    public Results results;

    public static class Metadata {
        public String requestId;
        public String sha256;
        public String created;
        public double duration;
        public int channels;
        /**
         * Passed unchanged into AutomatedTranscription by the convertor.
         */
        public Map<String, String> extra;
        public List<String> models;
    }

    public static class Results {
        public List<Channel> channels;
    }

    public static class Channel {
        public List<Alternative> alternatives;
    }

    public static class Alternative {
        public String transcript;
        public ParagraphGroup paragraphs;
    }

    public static class ParagraphGroup {
        public String transcript;
        public List<Paragraph> paragraphs;
    }

    public static class Paragraph {
        public List<Sentence> sentences;
        /**
         * gson leaves primitives at their default when a key is absent, so a missing speaker reads
         * as 0.
         */
        public int speaker;
        public double start;
        public double end;
    }

    public static class Sentence {
        public String text;
        public double start;
        public double end;
    }
}
