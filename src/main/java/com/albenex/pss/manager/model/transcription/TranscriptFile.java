/*
 * Persists the whole text of a transcript in one column sized for ten million characters. The
 * protected constructor is there for the persistence provider, and the text has no setter.
 */
package com.albenex.pss.manager.model.transcription;

import com.albenex.pss.manager.hibernate.SerializableHibernateEntity;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;

/** A transcript: one line per sentence, "[start-end] speaker: text". */
@Entity
public class TranscriptFile extends SerializableHibernateEntity {
	@Column(length = 10000000)
	private String content;

	protected TranscriptFile() {
	}

	public TranscriptFile(String content) {
		this.content = content;
	}
}
