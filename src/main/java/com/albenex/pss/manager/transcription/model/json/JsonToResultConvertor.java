package com.albenex.pss.manager.transcription.model.json;

import com.albenex.pss.manager.transcription.model.AutomatedTranscription;
import com.albenex.pss.manager.transcription.model.SentenceAndSpeaker;
import com.albenex.pss.manager.transcription.model.StartAndEnd;
import com.albenex.pss.util.Log;
import com.albenex.pss.util.StringUtil;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.GsonBuilder;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Turns the json that's received from deepgram into an {@link AutomatedTranscription} object.
 */
public record JsonToResultConvertor(boolean debug) {
    private static final Log LOG = Log.makeLog();

    public AutomatedTranscription convertResponse(String jsonInput) {
        // Empty input is not parsed, and an empty transcription is returned instead.
        if (StringUtil.isEmpty(jsonInput)) {
            LOG.warn("Got empty json, returning empty result");
            return AutomatedTranscription.empty();
        }
        // In debug mode the whole raw response is logged at info level.
        if (debug) {
            LOG.info("Converting json to result object:\n======\n" + jsonInput);
        }

        // Maps snake_case JSON keys such as request_id onto camelCase fields such as requestId.
        var gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create();
        TranscriptionResponse result = gson.fromJson(jsonInput, TranscriptionResponse.class);
        // Alternatives from every channel are flattened into one list, so the sentences of a
        // multi-channel response are merged together.
        List<TranscriptionResponse.Alternative> channelResults = result.results.channels.stream().flatMap(ch -> ch.alternatives.stream()).toList();

        // Collect the individual elements we need for our own AutomatedTranscription object
        List<String> speakers = new LinkedList<>();
        // Keying by StartAndEnd keeps sentences in time order whatever the channel or paragraph
        // order. A later sentence with the same start and end replaces the earlier one.
        Map<StartAndEnd, SentenceAndSpeaker> sentencesAndTimes = new TreeMap<>();
        // Without smart format the alternatives carry no paragraphs, and give no sentences.
        channelResults.stream()
                .filter(c -> c.paragraphs != null)
                .flatMap(c -> c.paragraphs.paragraphs.stream())
                .forEach(p -> addInParagraphInfo(p, speakers, sentencesAndTimes));

        return new AutomatedTranscription(result.metadata.extra, speakers, sentencesAndTimes, jsonInput);
    }

    /** Add in the info from a single paragraph into the speaker list and sentence map. */
    private static void addInParagraphInfo(TranscriptionResponse.Paragraph paragraph,
                                           List<String> speakers, Map<StartAndEnd, SentenceAndSpeaker> sentences) {
        // The label is built from the numeric diarization id. The list keeps speakers in
        // first-seen order without duplicates.
        String speaker = "Speaker " + paragraph.speaker;
        if (!speakers.contains(speaker)) {
            speakers.add(speaker);
        }
        paragraph.sentences.forEach(sentence -> sentences.put(new StartAndEnd(sentence.start, sentence.end), new SentenceAndSpeaker(speaker, sentence.text)));
    }
}
