/*
 * Runs one-off transcript data migrations and records their completion in the persisted
 * InstallationFlags row. Each migration first checks its flag in a read-only context and skips if
 * the flag is set. Otherwise it runs the transcription logic, and only on success sets the flag in
 * a writable context and commits. A failure is logged and leaves the flag unset, so the migration
 * runs again on the next call.
 */
package com.albenex.pss.manager.model;

import com.albenex.pss.licence.auth.PssOptionalFeature;
import com.albenex.pss.util.Log;

public class InstallationFlagHandler {

	private static final Log LOG = Log.makeLog();
	private final Logic logic;

	public InstallationFlagHandler(Logic logic) {
		this.logic = logic;
	}

	public void createAssistedTranscriptsFromManualTranscripts() {
		// The completion flag is checked only when AI transcription is not available; with that
		// feature, the conversion runs on every call.
		if (!PssOptionalFeature.hasAiTranscription()) {
			if (hasTranscriptionFromManualInstallationFlag()) {
				return;
			}
		}
		LOG.info("Creating assisted transcripts from existing manual transcripts");
		try {
			logic.transcriptionsLogic().createTranscriptsFromAllManualTranscripts();
		}
		catch (Throwable t) {
			// Catching Throwable keeps any failure, including Errors, from reaching the caller;
			// the early return leaves the flag unset.
			LOG.error(t, "Error creating assisted transcripts from manual transcripts");
			return;
		}
		try (PssHibernateThreadContext ctxt = logic.getOuterContext(true)) {
			InstallationFlags installationFlags = ctxt.db.installationFlags.get();
			installationFlags.setCreatedTranscriptionsFromManualEntries(true);
			ctxt.commit();
		}

	}

	/**
	 * A missing InstallationFlags row counts as not yet done.
	 */
	boolean hasTranscriptionFromManualInstallationFlag() {
		try (PssHibernateThreadContext ctxt = logic.getReadOnlyContext()) {
			InstallationFlags installationFlags = ctxt.db.installationFlags.get();
			return installationFlags != null && installationFlags.isCreatedTranscriptionsFromManualEntries();
		}
	}

	@SuppressWarnings("ConstantConditions")
	public void createTranscriptionFilesFromMetadata() {
		if (hasTranscriptionFilesFromMetadataInstallationFlag()) {
			return;
		}
		LOG.info("Creating transcription files from existing metadata");
		try {
			logic.transcriptionsLogic().createTranscriptionFilesFromMetadata();
		}
		catch (Throwable t) {
			LOG.error(t, "Error creating transcription files from existing metadata");
			return;
		}
		try (PssHibernateThreadContext ctxt = logic.getOuterContext(true)) {
			InstallationFlags installationFlags = ctxt.db.installationFlags.get();
			installationFlags.setCreatedTranscriptionFilesFromMetadata(true);
			ctxt.commit();
		}

	}

	boolean hasTranscriptionFilesFromMetadataInstallationFlag() {
		try (PssHibernateThreadContext ctxt = logic.getReadOnlyContext()) {
			InstallationFlags installationFlags = ctxt.db.installationFlags.get();
			return installationFlags != null && installationFlags.isCreatedTranscriptionFilesFromMetadata();
		}
	}

}
