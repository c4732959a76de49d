/*
 * Persists a report definition: its type, configuration text, period, next period end and
 * retention in days, optionally tied to a custom schedule. ReportPeriod.add moves an instant by
 * whole periods in the system time zone. This lets the next period end be computed from the
 * current one before setNextPeriodEnd stores it.
 */
package com.albenex.pss.manager.model;

import com.albenex.pss.manager.model.reports.ReportType;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.EnumType;
import jakarta.persistence.Enumerated;
import jakarta.persistence.ManyToOne;

import java.time.Instant;
import java.time.ZoneId;
import java.time.ZonedDateTime;

/**
 * A report made again every period. It is due once nextPeriodEnd has passed; the job it makes
 * covers the period that ends there. Its reports are kept for keepDays days.
 */
@Entity
public class ScheduledReport extends NamedEntity {

	public enum ReportPeriod {
		DAILY, WEEKLY, MONTHLY;

		/** The instant one period after (or, with -1, before) the given one, in local time. */
		public Instant add(Instant instant, int periods) {
			// Working in the system zone keeps local clock times fixed across daylight saving
			// changes, so a DAILY step can be 23 or 25 hours long.
			ZonedDateTime time = instant.atZone(ZoneId.systemDefault());
			ZonedDateTime added = switch (this) {
				case DAILY -> time.plusDays(periods);
				case WEEKLY -> time.plusWeeks(periods);
				// plusMonths clamps to the month's last day: the 31st moved one month into a
				// 30-day month lands on the 30th, and later steps stay on the 30th.
				case MONTHLY -> time.plusMonths(periods);
			};
			return added.toInstant();
		}
	}

	@Enumerated(EnumType.STRING)
	private ReportType type;
	/**
	 * A long column length, so large configuration text fits.
	 */
	@Column(length = 100000)
	private String config;
	@Enumerated(EnumType.STRING)
	private ReportPeriod period;
	private Instant nextPeriodEnd;
	private int keepDays;
	@ManyToOne
	private CustomReportSchedule customReportSchedule;

	/**
	 * Left for JPA, which needs a no-argument constructor to load rows.
	 */
	protected ScheduledReport() {
	}

	/**
	 * The custom schedule is not set here; it is attached afterwards through
	 * setCustomReportSchedule.
	 */
	public ScheduledReport(String name, ReportType type, String config, ReportPeriod period, Instant nextPeriodEnd, int keepDays) {
		setName(name);
		this.type = type;
		this.config = config;
		this.period = period;
		this.nextPeriodEnd = nextPeriodEnd;
		this.keepDays = keepDays;
	}

	public ReportType getType() {
		return type;
	}

	public String getConfig() {
		return config;
	}

	public ReportPeriod getPeriod() {
		return period;
	}

	public Instant getNextPeriodEnd() {
		return nextPeriodEnd;
	}

	public void setNextPeriodEnd(Instant nextPeriodEnd) {
		this.nextPeriodEnd = nextPeriodEnd;
	}

	public int getKeepDays() {
		return keepDays;
	}

	public CustomReportSchedule getCustomReportSchedule() {
		return customReportSchedule;
	}

	public void setCustomReportSchedule(CustomReportSchedule customReportSchedule) {
		this.customReportSchedule = customReportSchedule;
	}
}
