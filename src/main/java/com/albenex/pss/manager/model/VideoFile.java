/*
 * Persists a recorded video as a FileSpaceObject kept in the videos file space. Deletion is soft:
 * a non-null deletionRequestTimeStamp marks the video deleted, and reinstate clears that field
 * together with deletedBy. purgedTime is a separate field that nothing here derives from the
 * deletion state. getMediaFile resolves the media against the store folder inherited from
 * FileSpaceObject, adding filename unless the video is multi-file. The two static predicates let
 * stream code filter lists of videos by deletion state.
 */
package com.albenex.pss.manager.model;

import com.albenex.pss.manager.model.custom_fields.CustomField;
import com.albenex.pss.manager.model.filesystem.FileSpaceCategory;
import com.albenex.pss.manager.model.users.PssUserOrGroup;

import jakarta.persistence.Column;
import jakarta.persistence.ElementCollection;
import jakarta.persistence.Entity;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.MapKeyJoinColumn;

import java.io.File;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Predicate;

/**
 * A recorded video, whose media lie in its store folder. It is deleted once its deletion is
 * requested; its media are removed when it is purged.
 */
@Entity
public class VideoFile extends FileSpaceObject {
	/** Passes the videos that are not deleted. */
	public static final Predicate<VideoFile> filterDeleted = videoFile -> !videoFile.isDeleted();
	/** Passes the videos that cannot be deleted because they already are. */
	public static final Predicate<VideoFile> filterDeletable = videoFile -> !videoFile.isDeletable();

	/**
	 * Unique column, so no two stored videos share a urn; toString returns it, so a video prints
	 * as null until it is set.
	 */
	@Column(unique = true)
	private String urn;
	private String filename;
	@ManyToOne
	private Device device;
	@ManyToOne
	private PssUserOrGroup operator;
	private Date startTime;
	/**
	 * Primitive fields read as 0 or false until they are set.
	 */
	private double durationInSeconds;
	private boolean incomplete;
	private boolean archived;
	private boolean multiFile;
	private String recordingUuid;
	private Integer joinId;
	private int timesAddedToIncident;
	/**
	 * Non-null exactly when the video counts as deleted; isDeleted and isDeletable are both
	 * derived from it.
	 */
	private Date deletionRequestTimeStamp;
	@ManyToOne
	private PssUserOrGroup deletedBy;
	private Date purgedTime;
	/**
	 * The large length lets long transcripts fit in one column.
	 */
	@Column(length = 1000000)
	private String manualTranscript;
	/**
	 * Kept in a collection table keyed by the custom field's id, with the value in column
	 * field_value; a field with no value has no entry in the map.
	 */
	@ElementCollection
	@MapKeyJoinColumn(name = "custom_field_id")
	@Column(name = "field_value")
	private Map<CustomField, String> customFieldValues = new HashMap<>();

	@Override
	public FileSpaceCategory getFileSpaceCategory() {
		// Tells the file-space code which category of space holds this video.
		return FileSpaceCategory.VIDEOS;
	}

	public boolean isDeleted() {
		// Any timestamp counts, so the video reads as deleted from the moment the field is set.
		return deletionRequestTimeStamp != null;
	}

	public boolean isDeletable() {
		// Always the opposite of isDeleted, so at most one of the two predicates' conditions holds
		// for a video.
		return !isDeleted();
	}

	/** Takes back a deletion request. */
	public void reinstate() {
		// Clears both fields so a reinstated video is neither deleted nor attributed to a deleter;
		// purgedTime is not touched, so a purged video keeps its purge time after reinstating.
		deletionRequestTimeStamp = null;
		deletedBy = null;
	}

	/** The media file, or for a multi-file video the folder holding its elements. */
	public File getMediaFile() {
		// Example: with store folder /data/v/12 and filename a.mp4, a single-file video gives
		// /data/v/12/a.mp4 and a multi-file video gives /data/v/12. A single-file video needs
		// filename set, because File with a null child throws NullPointerException.
		return multiFile ? getStoreDir() : new File(getStoreDir(), filename);
	}

	public String getUrn() {
		return urn;
	}

	public void setUrn(String urn) {
		this.urn = urn;
	}

	public void setFilename(String filename) {
		this.filename = filename;
	}

	public Device getDevice() {
		return device;
	}

	public void setDevice(Device device) {
		this.device = device;
	}

	public void setOperator(PssUserOrGroup operator) {
		this.operator = operator;
	}

	public void setStartTime(Date startTime) {
		this.startTime = startTime;
	}

	public double getDurationInSeconds() {
		return durationInSeconds;
	}

	public void setDurationInSeconds(double durationInSeconds) {
		this.durationInSeconds = durationInSeconds;
	}

	public void setIncomplete(boolean incomplete) {
		this.incomplete = incomplete;
	}

	public void setArchived(boolean archived) {
		this.archived = archived;
	}

	public boolean isMultiFile() {
		return multiFile;
	}

	public void setMultiFile(boolean multiFile) {
		this.multiFile = multiFile;
	}

	public String getRecordingUuid() {
		return recordingUuid;
	}

	public void setRecordingUuid(String recordingUuid) {
		this.recordingUuid = recordingUuid;
	}

	public void setTimesAddedToIncident(int timesAddedToIncident) {
		this.timesAddedToIncident = timesAddedToIncident;
	}

	public Date getDeletionRequestTimeStamp() {
		return deletionRequestTimeStamp;
	}

	public void setDeletionRequestTimeStamp(Date deletionRequestTimeStamp) {
		this.deletionRequestTimeStamp = deletionRequestTimeStamp;
	}

	public PssUserOrGroup getDeletedBy() {
		return deletedBy;
	}

	public void setDeletedBy(PssUserOrGroup deletedBy) {
		this.deletedBy = deletedBy;
	}

	public Date getPurgedTime() {
		return purgedTime;
	}

	public void setPurgedTime(Date purgedTime) {
		this.purgedTime = purgedTime;
	}

	public String getManualTranscript() {
		return manualTranscript;
	}

	public void setManualTranscript(String manualTranscript) {
		this.manualTranscript = manualTranscript;
	}

	public Map<CustomField, String> getCustomFieldValues() {
		return customFieldValues;
	}

	@Override
	public String toString() {
		return urn;
	}
}
