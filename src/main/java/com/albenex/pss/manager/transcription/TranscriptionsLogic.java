/*
 * Reads and updates transcript jobs through database contexts that Logic hands out. Each method
 * opens its own context in try-with-resources, so the context is closed on every path. Lookups use
 * read-only contexts. The writing methods take an outer context, change entities through its
 * session and commit once at the end. Two batch methods fill in missing transcripts: one from
 * videos' manual text, and one from stored service responses, which are converted and then
 * flattened to text by toText.
 */
package com.albenex.pss.manager.transcription;

import com.albenex.pss.manager.model.Logic;
import com.albenex.pss.manager.model.PssHibernateThreadContext;
import com.albenex.pss.manager.model.VideoFile;
import com.albenex.pss.manager.model.transcription.TranscriptFile;
import com.albenex.pss.manager.model.transcription.TranscriptJob;
import com.albenex.pss.manager.transcription.model.AutomatedTranscription;
import com.albenex.pss.manager.transcription.model.json.JsonToResultConvertor;

import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

import org.hibernate.Session;

public class TranscriptionsLogic {
	/**
	 * Logic is the only source of database contexts in this class.
	 */
	private final Logic logic;

	public TranscriptionsLogic(Logic logic) {
		this.logic = logic;
	}

	/** The job's videos in their order in the job; none for a job that no longer exists. */
	public List<VideoFile> videosForTranscriptionJob(TranscriptJob transcriptJob) {
		try (PssHibernateThreadContext ctxt = logic.getReadOnlyContext()) {
			// The job is loaded again by id in this session, so the caller's object does not need
			// to belong to it.
			TranscriptJob stored = ctxt.getSession().get(TranscriptJob.class, transcriptJob.getId());
			// The copy is made inside the try block, while the session is still open to load the
			// videos; callers get an unmodifiable snapshot.
			return stored == null ? List.of() : List.copyOf(stored.getVideos());
		}
	}

	public void updateTranscriptionStatus(TranscriptJob transcriptJob) {
		try (PssHibernateThreadContext ctxt = logic.getOuterContext(true)) {
			// Only the status and the error message are copied from the given job onto the stored
			// one; its other fields stay as stored.
			TranscriptJob stored = ctxt.getSession().get(TranscriptJob.class, transcriptJob.getId());
			stored.setStatus(transcriptJob.getStatus());
			stored.setErrorMessage(transcriptJob.getErrorMessage());
			ctxt.commit();
		}
	}

	public boolean transcriptJobExists(Long id) {
		try (PssHibernateThreadContext ctxt = logic.getReadOnlyContext()) {
			// A null id answers false before any lookup, because the session's get does not accept
			// a null id.
			return id != null && ctxt.getSession().get(TranscriptJob.class, id) != null;
		}
	}

	/**
	 * Each video with a manual transcript and no transcript job gets a completed job whose
	 * transcript is the manual text.
	 */
	public void createTranscriptsFromAllManualTranscripts() {
		try (PssHibernateThreadContext ctxt = logic.getOuterContext(true)) {
			Session session = ctxt.getSession();
			// The query skips blank manual transcripts and any video already in some job, so
			// running this again creates no duplicates.
			for (VideoFile video : session.createQuery("from VideoFile v where v.manualTranscript is not null and v.manualTranscript <> ''"
					+ " and not exists (select j from TranscriptJob j join j.videos jv where jv = v)", VideoFile.class).list()) {
				TranscriptFile file = new TranscriptFile(video.getManualTranscript());
				// The file is persisted before the job that refers to it.
				session.persist(file);
				TranscriptJob job = new TranscriptJob();
				job.getVideos().add(video);
				job.setTranscriptFile(file);
				job.setStatus(TranscriptJob.TranscriptJobStatus.COMPLETE);
				// Each video gets a job of its own that holds only that video and is marked
				// complete at once.
				session.persist(job);
			}
			// One commit covers every file and job made in the loop.
			ctxt.commit();
		}
	}

	/**
	 * Each job with a stored transcription service response and no transcript file gets the
	 * transcript made from that response.
	 */
	public void createTranscriptionFilesFromMetadata() {
		try (PssHibernateThreadContext ctxt = logic.getOuterContext(true)) {
			Session session = ctxt.getSession();
			// Only jobs that have a stored response and no file are picked, so a second run skips
			// the jobs already done.
			for (TranscriptJob job : session.createQuery("from TranscriptJob j where j.metadataJson is not null and j.transcriptFile is null",
					TranscriptJob.class).list()) {
				// A new converter is built for each job; its result is flattened to plain text by
				// toText.
				TranscriptFile file = new TranscriptFile(toText(new JsonToResultConvertor(false).convertResponse(job.getMetadataJson())));
				session.persist(file);
				job.setTranscriptFile(file);
			}
			ctxt.commit();
		}
	}

	/** One line per sentence: "[start-end] speaker: text", times in seconds. */
	static String toText(AutomatedTranscription transcription) {
		// Lines follow the sentences map's iteration order and are joined with a newline, with no
		// newline at the end. Locale.ROOT keeps the dot as the decimal separator. Example: start
		// 1.5, end 3.25, speaker A and text Hi give "[1.50-3.25] A: Hi". A transcription with no
		// sentences gives an empty string.
		return transcription.sentences().entrySet().stream()
				.map(e -> String.format(Locale.ROOT, "[%.2f-%.2f] %s: %s", e.getKey().start(), e.getKey().end(), e.getValue().speaker(), e.getValue().text()))
				.collect(Collectors.joining("\n"));
	}
}
