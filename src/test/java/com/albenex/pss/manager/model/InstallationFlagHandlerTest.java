/*
 * Checks that InstallationFlagHandler's two one-off conversions each set their installation flag
 * once they succeed and are not repeated after that. A failing conversion leaves its flag unset,
 * so a later call tries again. Manual transcripts become transcript files, and job metadata JSON
 * is turned into transcript text.
 */
package com.albenex.pss.manager.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.albenex.pss.TestServer;
import com.albenex.pss.manager.model.transcription.TranscriptJob;
import com.albenex.pss.manager.transcription.TranscriptionTest;

import java.util.List;

import org.junit.jupiter.api.Test;

class InstallationFlagHandlerTest {

	@Test
	void conversionsRunOnceAndAFailureIsRetried() throws Exception {
		try (TestServer server = new TestServer()) {
			VideoFile manual = new VideoFile();
			manual.setUrn("manual");
			manual.setManualTranscript("Officer: stop there.");
			TranscriptJob metadataJob = new TranscriptJob();
			// Malformed JSON makes the metadata conversion fail on the first pass, so its flag
			// must stay false.
			metadataJob.setMetadataJson("{not json");
			server.persist(manual, new VideoFile(), metadataJob);
			InstallationFlagHandler handler = new InstallationFlagHandler(server.logic);

			handler.createAssistedTranscriptsFromManualTranscripts();
			handler.createTranscriptionFilesFromMetadata();
			assertTrue(handler.hasTranscriptionFromManualInstallationFlag());
			assertFalse(handler.hasTranscriptionFilesFromMetadataInstallationFlag());

			// Replaces the bad metadata with the shared sample response so the next metadata
			// conversion can succeed.
			server.db(ctxt -> {
				ctxt.getSession().get(TranscriptJob.class, metadataJob.getId()).setMetadataJson(TranscriptionTest.RESPONSE);
				return null;
			});
			// Running both conversions again after their flags are set must not add files; the
			// query below expects exactly one transcript per job.
			handler.createTranscriptionFilesFromMetadata();
			handler.createAssistedTranscriptsFromManualTranscripts();
			handler.createTranscriptionFilesFromMetadata();
			assertTrue(handler.hasTranscriptionFilesFromMetadataInstallationFlag());

			// Ordered by job id, the metadata job persisted up front comes first and the job
			// holding the manual transcript comes second; the video with no manual transcript
			// produces nothing.
			List<String> transcripts = server.db(ctxt -> ctxt.getSession().createQuery(
					"select j.transcriptFile.content from TranscriptJob j order by j.id", String.class).list());
			assertEquals(List.of("[0.50-1.50] Speaker 0: First.\n[2.00-3.00] Speaker 1: Second.\n[4.00-5.00] Speaker 2: Third.",
					"Officer: stop there."), transcripts);
		}
	}
}
