/*
 * Gathers the actor and the affected report job, video and device for one audit entry through
 * chained with-methods. build then turns a template and its arguments into an unsaved AuditEntry,
 * and AuditLogger attaches the audit user and persists it.
 */
package com.albenex.pss.manager.audit;

import com.albenex.pss.manager.model.AuditEntry;
import com.albenex.pss.manager.model.AuditSession;
import com.albenex.pss.manager.model.Device;
import com.albenex.pss.manager.model.VideoFile;
import com.albenex.pss.manager.model.reports.ReportJob;

import java.util.Date;

/**
 * Collects who did an action and what it affected, for AuditLogger to write. Without a session
 * the action is the system's.
 */
public class AuditEntryBuilder {
	/**
	 * Defaults to SYSTEM, so a builder made without any session records the action as the
	 * system's.
	 */
	private AuditSession auditSession = AuditSession.SYSTEM;
	private Long affectedReportJobId;
	private VideoFile affectedVideo;
	private Device affectedDevice;

	public static AuditEntryBuilder create(AuditSession auditSession) {
		return new AuditEntryBuilder().withAuditSession(auditSession);
	}

	public AuditEntryBuilder withAuditSession(AuditSession auditSession) {
		// Null maps to SYSTEM, so getAuditSession never returns null.
		this.auditSession = auditSession == null ? AuditSession.SYSTEM : auditSession;
		return this;
	}

	public AuditEntryBuilder withAffectedReportJob(ReportJob job) {
		// Only the id is kept; a null job throws NullPointerException here.
		this.affectedReportJobId = job.getId();
		return this;
	}

	public AuditEntryBuilder withAffectedVideo(VideoFile videoFile) {
		this.affectedVideo = videoFile;
		return this;
	}

	/** Accepts null, for videos that have no device. */
	public AuditEntryBuilder withSafeAffectedDevice(Device device) {
		this.affectedDevice = device;
		return this;
	}

	public AuditSession getAuditSession() {
		return auditSession;
	}

	/** The entry, without its audit user, stamped now. */
	public AuditEntry build(AuditTemplateType templateType, Object... args) {
		AuditEntry entry = new AuditEntry();
		// The timestamp is taken when build runs, not when the builder was made.
		entry.setTimestamp(new Date());
		entry.setTemplateType(templateType);
		// The text is fixed now from the template; for example, REPORT_DELETE with "Weekly" gives
		// "Report 'Weekly' deleted".
		entry.setText(templateType.format(args));
		entry.setAffectedReportJobId(affectedReportJobId);
		entry.setAffectedVideo(affectedVideo);
		entry.setAffectedDevice(affectedDevice);
		return entry;
	}
}
