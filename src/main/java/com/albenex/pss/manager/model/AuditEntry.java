/*
 * One persisted audit record: its time, its event or template kind, an outcome, its text, and
 * links to the users, device, video, dock controller and location involved. The constructor fills
 * in a device event. Template entries start empty and are filled by setters, with status OK until
 * it is set otherwise. EventType also groups kinds: members expands DEVICE_IN_FIELD into its
 * flagged constants.
 */
package com.albenex.pss.manager.model;

import com.albenex.pss.manager.audit.AuditTemplateType;
import com.albenex.pss.manager.hibernate.SerializableHibernateEntity;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.EnumType;
import jakarta.persistence.Enumerated;
import jakarta.persistence.ManyToOne;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * One event in the audit trail: a device event (eventType) or an action written from an audit
 * template (templateType), with the text shown for it.
 */
@Entity
public class AuditEntry extends SerializableHibernateEntity {

	public enum EventType {
		RECORDER_USER_START,
		AUDIO_ONLY_RECORDING_STARTED,
		ROUTINE_RECORDING_STARTED,
		ROUTINE_RECORDING_RESUMED,
		RECORDER_SYSTEM_START,
		/**
		 * Not stored itself: the group of the device events below, which open and close field
		 * trips.
		 */
		DEVICE_IN_FIELD,
		DEVICE_UNDOCK_POOL(true),
		DEVICE_UNDOCK_MASS(true),
		DEVICE_UNDOCK_ALLOCATED(true),
		DEVICE_UNDOCK_MANUAL(true),
		DEVICE_UNDOCK_PERMANENT(true),
		DEVICE_DOCK(true),
		DEVICE_DELETE(true),
		DEVICE_FORCE_UNASSIGN(true),
		DEVICE_RESET(true),
		DEVICE_UNDOCK_UNASSIGNED(true),
		DEVICE_UNDOCK_UNASSIGNED_ALLOCATED(true);

		/**
		 * True only for the constants in the DEVICE_IN_FIELD group. DEVICE_IN_FIELD itself is
		 * built by the no-argument constructor, so it is false and is never one of its own
		 * members.
		 */
		private final boolean deviceInField;

		EventType() {
			this(false);
		}

		EventType(boolean deviceInField) {
			this.deviceInField = deviceInField;
		}

		/** The event types a type stands for: the members of a group, or the type itself. */
		public List<EventType> members() {
			if (this != DEVICE_IN_FIELD) return List.of(this);
			// Gives the eleven flagged constants in declaration order, from DEVICE_UNDOCK_POOL to
			// DEVICE_UNDOCK_UNASSIGNED_ALLOCATED. Both branches return unmodifiable lists.
			return Arrays.stream(values()).filter(type -> type.deviceInField).toList();
		}
	}

	public enum Status {
		OK, FAILED
	}

	private Date timestamp;
	@Enumerated(EnumType.STRING)
	private EventType eventType;
	@Enumerated(EnumType.STRING)
	private AuditTemplateType templateType;
	@Enumerated(EnumType.STRING)
	private Status status = Status.OK;
	@Column(length = 4000)
	private String text;
	@ManyToOne
	private AuditUser auditUser;
	@ManyToOne
	private AuditUser affectedUser;
	@ManyToOne
	private Device affectedDevice;
	@ManyToOne
	private VideoFile affectedVideo;
	/**
	 * A plain id column rather than a relation, so no foreign key ties the entry to the job row;
	 * ReportDeleter audits a job and removes it in the same save.
	 */
	private Long affectedReportJobId;
	@ManyToOne
	private Basestation basestation;
	@ManyToOne
	private AuditLocation location;

	public AuditEntry() {
	}

	/**
	 * Leaves templateType, auditUser, affectedVideo, the report job id and location null.
	 */
	public AuditEntry(Date timestamp, EventType eventType, Device affectedDevice, AuditUser affectedUser, Basestation basestation, String text) {
		this.timestamp = timestamp;
		this.eventType = eventType;
		this.affectedDevice = affectedDevice;
		this.affectedUser = affectedUser;
		this.basestation = basestation;
		this.text = text;
	}

	public Date getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(Date timestamp) {
		this.timestamp = timestamp;
	}

	public EventType getEventType() {
		return eventType;
	}

	public AuditTemplateType getTemplateType() {
		return templateType;
	}

	public void setTemplateType(AuditTemplateType templateType) {
		this.templateType = templateType;
	}

	public Status getStatus() {
		return status;
	}

	public void setStatus(Status status) {
		this.status = status;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public AuditUser getAuditUser() {
		return auditUser;
	}

	public void setAuditUser(AuditUser auditUser) {
		this.auditUser = auditUser;
	}

	public AuditUser getAffectedUser() {
		return affectedUser;
	}

	public Device getAffectedDevice() {
		return affectedDevice;
	}

	public void setAffectedDevice(Device affectedDevice) {
		this.affectedDevice = affectedDevice;
	}

	public void setAffectedVideo(VideoFile affectedVideo) {
		this.affectedVideo = affectedVideo;
	}

	public void setAffectedReportJobId(Long affectedReportJobId) {
		this.affectedReportJobId = affectedReportJobId;
	}

	public Basestation getBasestation() {
		return basestation;
	}

	public AuditLocation getLocation() {
		return location;
	}
}
