/*
 * Persists a report job in the reports file space. Its status changes through reportStarting,
 * reportReady and reportFailed, and each of them also sets the report text, so status and text
 * stay in step. Nothing here checks the order of those changes. config holds the serialized
 * settings that handlers deserialize. The data range is kept as Instants and converted to Date for
 * callers that take Date.
 */
package com.albenex.pss.manager.model.reports;

import com.albenex.pss.manager.model.FileSpaceObject;
import com.albenex.pss.manager.model.ScheduledReport;
import com.albenex.pss.manager.model.filesystem.FileSpaceCategory;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.EnumType;
import jakarta.persistence.Enumerated;
import jakarta.persistence.ManyToOne;

import java.time.Instant;
import java.util.Arrays;
import java.util.Date;
import java.util.stream.Collectors;

/**
 * One report over a data range, going from pending to generating to ready or failed; report holds
 * the text shown for its state.
 */
@Entity
public class ReportJob extends FileSpaceObject {

	public enum ReportStatus {
		PENDING, GENERATING, READY, FAILED
	}

	public enum ReportFormat {
		CSV
	}

	private String name;
	@Enumerated(EnumType.STRING)
	private ReportType type;
	@Column(length = 100000)
	private String config;
	/**
	 * A new job starts PENDING with the text "Waiting to start"; the status is stored by name.
	 */
	@Enumerated(EnumType.STRING)
	private ReportStatus status = ReportStatus.PENDING;
	@Column(length = 100000)
	private String report = "Waiting to start";
	/**
	 * Comma-joined format names, for example "CSV"; null until setAvailableFormats runs.
	 */
	private String availableFormats;
	private Instant dataRangeStart;
	private Instant dataRangeEnd;
	/**
	 * Defaults to the construction time; setCreated replaces it.
	 */
	private Date created = new Date();
	@ManyToOne
	private ScheduledReport scheduledReport;

	/**
	 * For the persistence provider only.
	 */
	protected ReportJob() {
	}

	public ReportJob(String name, ReportType type, String config, Instant dataRangeStart, Instant dataRangeEnd) {
		this.name = name;
		this.type = type;
		this.config = config;
		this.dataRangeStart = dataRangeStart;
		this.dataRangeEnd = dataRangeEnd;
	}

	@Override
	public FileSpaceCategory getFileSpaceCategory() {
		return FileSpaceCategory.REPORTS;
	}

	/** What the job reports on: its type and data range. */
	public String getSignature() {
		// Instants print in ISO-8601 UTC, so two jobs of the same type and range get equal
		// signatures; a null bound prints as null.
		return type + " " + dataRangeStart + " to " + dataRangeEnd;
	}

	public void reportStarting() {
		status = ReportStatus.GENERATING;
		report = "Generating report";
	}

	public void reportReady() {
		status = ReportStatus.READY;
		report = "Report ready";
	}

	public void reportFailed(String message) {
		status = ReportStatus.FAILED;
		// The message becomes the shown text, and the status becomes FAILED whatever the state was
		// before.
		report = message;
	}

	public boolean isGenerating() {
		return status == ReportStatus.GENERATING;
	}

	public boolean isFailed() {
		return status == ReportStatus.FAILED;
	}

	public boolean isReadyToView() {
		return status == ReportStatus.READY;
	}

	public ReportStatus getStatus() {
		return status;
	}

	public String getName() {
		return name;
	}

	public ReportType getType() {
		return type;
	}

	public String getConfig() {
		return config;
	}

	public String getReport() {
		return report;
	}

	public String getAvailableFormats() {
		return availableFormats;
	}

	public void setAvailableFormats(ReportFormat... formats) {
		// Called with no formats, this stores an empty string, not null.
		availableFormats = Arrays.stream(formats).map(Enum::name).collect(Collectors.joining(","));
	}

	public Instant getDataRangeStart() {
		return dataRangeStart;
	}

	public Instant getDataRangeEnd() {
		return dataRangeEnd;
	}

	public Date getSystemStartDateTime() {
		// Date.from throws NullPointerException if the range start is null; getSystemEndDateTime
		// does the same for the end.
		return Date.from(dataRangeStart);
	}

	public Date getSystemEndDateTime() {
		return Date.from(dataRangeEnd);
	}

	public void setCreated(Date created) {
		this.created = created;
	}

	public ScheduledReport getScheduledReport() {
		return scheduledReport;
	}

	public void setScheduledReport(ScheduledReport scheduledReport) {
		this.scheduledReport = scheduledReport;
	}

	@Override
	public String toString() {
		return name;
	}
}
