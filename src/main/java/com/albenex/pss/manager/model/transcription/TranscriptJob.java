/*
 * Persists one transcription job: its videos in order, the chosen audio stream, the service's raw
 * JSON reply, any error text and the transcript made from that reply. Status starts at PENDING and
 * callers change it with setStatus. Nothing here enforces an order of transitions.
 */
package com.albenex.pss.manager.model.transcription;

import com.albenex.pss.manager.hibernate.SerializableHibernateEntity;
import com.albenex.pss.manager.model.VideoFile;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.EnumType;
import jakarta.persistence.Enumerated;
import jakarta.persistence.ManyToMany;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.OrderColumn;

import java.util.ArrayList;
import java.util.List;

/**
 * The transcription of the audio of one or more videos. metadataJson keeps the transcription
 * service's response; transcriptFile is the transcript made from it.
 */
@Entity
public class TranscriptJob extends SerializableHibernateEntity {

	public enum TranscriptJobStatus {
		PENDING, TRANSCODING, TRANSCRIBING, COMPLETE, FAILED
	}

	/**
	 * The status is stored by constant name. Renaming a constant therefore leaves stored rows
	 * unmatched, while reordering the constants is harmless.
	 */
	@Enumerated(EnumType.STRING)
	private TranscriptJobStatus status = TranscriptJobStatus.PENDING;
	private Integer audioStreamIndex;
	@Column(length = 4000)
	private String errorMessage;
	/**
	 * The order column saves each video's position in the list, so the order in which videos were
	 * added survives a reload.
	 */
	@ManyToMany
	@OrderColumn
	private List<VideoFile> videos = new ArrayList<>();
	@Column(length = 10000000)
	private String metadataJson;
	@ManyToOne
	private TranscriptFile transcriptFile;

	public TranscriptJobStatus getStatus() {
		return status;
	}

	public void setStatus(TranscriptJobStatus status) {
		this.status = status;
	}

	public Integer getAudioStreamIndex() {
		return audioStreamIndex;
	}

	public void setAudioStreamIndex(Integer audioStreamIndex) {
		this.audioStreamIndex = audioStreamIndex;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	/**
	 * Returns the live mapped list. There is no setter, so videos are added through this list.
	 */
	public List<VideoFile> getVideos() {
		return videos;
	}

	public String getMetadataJson() {
		return metadataJson;
	}

	public void setMetadataJson(String metadataJson) {
		this.metadataJson = metadataJson;
	}

	public void setTranscriptFile(TranscriptFile transcriptFile) {
		this.transcriptFile = transcriptFile;
	}
}
