package com.albenex.pss.manager.transcription.service;

import com.albenex.pss.manager.transcription.model.DeepgramModel;
import com.albenex.pss.util.Log;
import com.albenex.pss.util.StringUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * Fluent builder: every setter mutates this instance and returns it, and a later call overrides an
 * earlier one.
 */
public class DeepgramRequestConfig {
    private static final Log LOG = Log.makeLog();
    private final DeepgramModel model;
    /**
     * Defaults are smart format on, profanity kept and diarization on. Filler words and
     * per-channel transcripts are off, and no language is set.
     */
    private boolean fillerWords = false;
    private boolean multiChannel = false;
    private boolean smartFormat = true;
    private boolean profanity = true;
    private boolean diarization = true;
    private final Map<String, String> addedMetadata = new HashMap<>();
    private String language = "";

    /**
     * The placeholder order must match the argument order in buildParams: model, profanity, filler
     * words, multi channel, smart format, diarize.
     */
    private static final String PARAMS_STRING =
            "model=%s&profanity=%s&filler_words=%s&multi_channel=%s&smart_format=%s&diarize=%s";

    private DeepgramRequestConfig(DeepgramModel model) {
        this.model = model;
    }

    /**
     * Include the transcoding of filler words (uh, um, mhm, etc). These are excluded by default.
     */
    public DeepgramRequestConfig includeFillerWords(){
        fillerWords = true; return this;
    }

    /**
     * Do not transcribe filler words (uh, um, mhm, etc). These are excluded by default.
     */
    public DeepgramRequestConfig excludeFillerWords(){
        fillerWords = false; return this;
    }


    /**
     * Each channel of the audio submitted is sent as a distinct transcript in the response. If set with <code>withSpeakerId</code>, diarization occurs within each channel.
     */
    public DeepgramRequestConfig withATranscriptPerAudioChannel(){
        multiChannel =true; return this;
    }

    public DeepgramRequestConfig withOneTranscriptForAllAudioChannels(){
        multiChannel =false; return this;
    }

    /**
     * Improve the readability by adding punctuation and formatting, and dates, times, and numbers. Turns on punctuation and paragraphs.
     */
    public DeepgramRequestConfig withSmartFormat(){
        smartFormat = true; return this;
    }

    public DeepgramRequestConfig withoutPunctuation(){
        smartFormat = false; return this;
    }


    /**
     * Profanity is left in the transcript rather than being censored. This is the default.
     */
    public DeepgramRequestConfig withProfanity(){
        profanity = true; return this;
    }

    /**
     * Swear words and profanity are censored from the transcript.
     */
    public DeepgramRequestConfig censorProfanity(){
        profanity = false; return this;
    }


    /**
     * Adds the user-defined metadata to the request. Multiple calls can add any number of different metadata.
     * eg. <code>request.withExtraMetadata("cake", "carrot").withExtraMetadata("rabbit", "hat");</code>
     * @param key the metadata key
     * @param value the metadata value
     */
    public DeepgramRequestConfig withExtraMetadata(String key, String value){
        addedMetadata.put(key, value);
        return this;
    }


    /**
     * Recognises speaker changes. Each word in the transcript is assigned a speaker number starting at 0.
     */
    public DeepgramRequestConfig withSpeakerId(){
        diarization = true; return this;
    }

    /**
     * Do not identify which speaker is speaking.
     */
    public DeepgramRequestConfig withoutSpeakerId(){
        diarization = false; return this;
    }


    /**
     * The speech file data is in the specified language. Provide a BCP-47 language code, such as "en" in order to specify where the audio was recorded in.
     * Unsupported codes for the model are ignored.
     */
    public DeepgramRequestConfig withLanguage(String language) {
        // An unsupported code clears any language set earlier. A null or empty code, or a model
        // that lists no languages, is stored as given.
        if (!StringUtil.isEmpty(language) && model.specifiesSupportedLanguages() && !model.supports(language)){
            LOG.warn("The language code \"%s\" is not supported by %s", language, model.labelForUi());
            this.language = "";
        } else {
            this.language = language;
        }
        return this;
    }

    public static DeepgramRequestConfig newRequest(DeepgramModel model){
        return new DeepgramRequestConfig(model);
    }



    /**
     * Builds the parameter string that can then be added to the deepgram uri to apply this request configuration.
     */
    public final String buildParams(){
        // The language parameter is added only when a language is non-empty.
        String languageArg = StringUtil.isNotEmpty(language) ? "&language="+language : "";
        // With nova-3, the defaults and "en", this gives
        // model=nova-3&profanity=true&filler_words=false&multi_channel=false&smart_format=true&diarize=true&language=en.
        String requestParams = (PARAMS_STRING + languageArg).formatted(model.nameForParam(), profanity, fillerWords, multiChannel, smartFormat, diarization);
        // Each metadata entry becomes its own extra=key:value pair. HashMap iteration gives these
        // pairs no fixed order.
        String keyValuePairs = addedMetadata.entrySet().stream().map(e ->"extra=%s:%s".formatted(e.getKey(), e.getValue())).collect(Collectors.joining("&"));
        // With no metadata, no trailing '&' is added.
        return keyValuePairs.isBlank() ? requestParams : String.join("&", requestParams, keyValuePairs);
    }
}
