/*
 * Checks how Deepgram request parameters are built, how a Deepgram JSON response becomes speakers
 * and time-ordered sentences, and how a failed transcription result reports errors. The sample
 * response is public because the installation flag handler checks reuse it as job metadata.
 */
package com.albenex.pss.manager.transcription;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.albenex.pss.manager.transcription.model.AutomatedTranscription;
import com.albenex.pss.manager.transcription.model.AutomatedTranscriptionResult;
import com.albenex.pss.manager.transcription.model.DeepgramModel;
import com.albenex.pss.manager.transcription.model.SentenceAndSpeaker;
import com.albenex.pss.manager.transcription.model.json.JsonToResultConvertor;
import com.albenex.pss.manager.transcription.service.DeepgramRequestConfig;
import com.albenex.pss.manager.transcription.service.DownstreamTranscriptionResult;

import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.junit.jupiter.api.Test;

public class TranscriptionTest {
	/**
	 * Two channels whose paragraphs are out of time order, with metadata under "extra"; the
	 * expected output lists sentences by start time across both channels.
	 */
	public static final String RESPONSE = """
			{"metadata": {"request_id": "r1", "extra": {"job": "7"}},
			 "results": {"channels": [
			   {"alternatives": [{"paragraphs": {"paragraphs": [
				 {"speaker": 1, "sentences": [{"text": "Second.", "start": 2.0, "end": 3.0}]},
				 {"speaker": 0, "sentences": [{"text": "First.", "start": 0.5, "end": 1.5}]}]}}]},
			   {"alternatives": [{"paragraphs": {"paragraphs": [
				 {"speaker": 2, "sentences": [{"text": "Third.", "start": 4.0, "end": 5.0}]}]}}]}]}}
			""";

	@Test
	void buildsRequestParameters() {
		// The default model gives these flag values when no option is changed.
		assertEquals("model=nova-3&profanity=true&filler_words=false&multi_channel=false&smart_format=true&diarize=true&language=en",
				DeepgramRequestConfig.newRequest(DeepgramModel.DEFAULT).withLanguage("en").buildParams());
		DeepgramModel nova2 = DeepgramModel.getDefaultSupported().get(1);
		// Each option flips one flag from its default: censorProfanity gives profanity=false,
		// includeFillerWords gives filler_words=true, and so on. withExtraMetadata adds key:value
		// as "extra".
		assertEquals("model=nova-2&profanity=false&filler_words=true&multi_channel=true&smart_format=false&diarize=false&extra=case:7",
				DeepgramRequestConfig.newRequest(nova2).withLanguage("en").withLanguage("he").censorProfanity().includeFillerWords()
						.withATranscriptPerAudioChannel().withoutPunctuation().withoutSpeakerId().withExtraMetadata("case", "7").buildParams());
	}

	@Test
	void convertsAResponseIntoSpeakersAndSentencesInTimeOrder() {
		AutomatedTranscription transcription = new JsonToResultConvertor(false).convertResponse(RESPONSE);
		assertEquals(Map.of("job", "7"), transcription.metadata());
		// Speakers keep the order in which they first appear in the response, not numeric order.
		assertEquals(List.of("Speaker 1", "Speaker 0", "Speaker 2"), transcription.speakers());
		// Sentences are ordered by start time, with paragraphs from both channels merged together.
		assertEquals(List.of(new SentenceAndSpeaker("Speaker 0", "First."), new SentenceAndSpeaker("Speaker 1", "Second."),
				new SentenceAndSpeaker("Speaker 2", "Third.")), List.copyOf(transcription.sentences().values()));
		// Each line is "[start-end] speaker: text", with times to two decimals, and the lines are
		// joined by newlines.
		assertEquals("[0.50-1.50] Speaker 0: First.\n[2.00-3.00] Speaker 1: Second.\n[4.00-5.00] Speaker 2: Third.",
				TranscriptionsLogic.toText(transcription));
		// An empty response gives no sentences.
		assertTrue(new JsonToResultConvertor(false).convertResponse("").sentences().isEmpty());
		// A response without paragraphs still yields its metadata.
		assertEquals(Map.of("job", "8"), new JsonToResultConvertor(false).convertResponse("""
				{"metadata": {"extra": {"job": "8"}}, "results": {"channels": [{"alternatives": [{"transcript": "no paragraphs"}]}]}}
				""").metadata());
	}

	@Test
	void failedResultKeepsTheHttpCodeOnlyForADownstreamFailure() {
		// The HTTP code from the downstream result is kept when one is given.
		assertEquals(Optional.of(503), AutomatedTranscriptionResult.failed(new DownstreamTranscriptionResult("busy", 503)).downstreamServiceHttpErrorCode());
		AutomatedTranscriptionResult local = AutomatedTranscriptionResult.failed(new DownstreamTranscriptionResult("no audio", null));
		// With a null code there is no HTTP error code, but the message is still available as the
		// error.
		assertEquals(Optional.empty(), local.downstreamServiceHttpErrorCode());
		assertEquals(Optional.of("no audio"), local.error());
	}
}
