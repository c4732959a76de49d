/*
 * Keeps boolean flags in one row; each flag reads as true only when the stored value is TRUE.
 */
package com.albenex.pss.manager.model;

import com.albenex.pss.manager.hibernate.SerializableHibernateEntity;

import jakarta.persistence.Entity;

/** The single row recording which one-off conversions have been done on this installation. */
@Entity
public class InstallationFlags extends SerializableHibernateEntity {
	/**
	 * Boxed, so a column can hold null; the getters read null as false through
	 * Boolean.TRUE.equals. Field names map to column names through the naming strategy in Logic.
	 * With schema update, renaming a field therefore makes a new column rather than renaming the
	 * old one.
	 */
	private Boolean markGeneratingReposrtAsFailed = false;
	private Boolean createdTranscriptionsFromManualEntries = false;
	private Boolean createdTranscriptionFilesFromMetadata = false;

	public boolean isMarkGeneratingReposrtAsFailed() {
		return Boolean.TRUE.equals(markGeneratingReposrtAsFailed);
	}

	public void setMarkGeneratingReposrtAsFailed(boolean value) {
		markGeneratingReposrtAsFailed = value;
	}

	public boolean isCreatedTranscriptionsFromManualEntries() {
		return Boolean.TRUE.equals(createdTranscriptionsFromManualEntries);
	}

	public void setCreatedTranscriptionsFromManualEntries(boolean value) {
		createdTranscriptionsFromManualEntries = value;
	}

	public boolean isCreatedTranscriptionFilesFromMetadata() {
		return Boolean.TRUE.equals(createdTranscriptionFilesFromMetadata);
	}

	public void setCreatedTranscriptionFilesFromMetadata(boolean value) {
		createdTranscriptionFilesFromMetadata = value;
	}
}
