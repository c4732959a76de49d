/*
 * A named entity whose date ranges are held in one column, converted to and from JSON by the
 * nested user type.
 */
package com.albenex.pss.manager.model;

import com.albenex.pss.manager.hibernate.JsonUserType;

import jakarta.persistence.Entity;

import org.hibernate.annotations.Type;

/** A schedule of explicit date ranges that a scheduled report covers, stored as JSON. */
@Entity
public class CustomReportSchedule extends NamedEntity {

	public static class CustomReportConfigurationUserType extends JsonUserType<CustomReportConfiguration> {
		public CustomReportConfigurationUserType() {
			super(CustomReportConfiguration.class);
		}
	}

	@Type(CustomReportConfigurationUserType.class)
	private CustomReportConfiguration customReportConfiguration;

	protected CustomReportSchedule() {
	}

	public CustomReportSchedule(String name, CustomReportConfiguration customReportConfiguration) {
		setName(name);
		this.customReportConfiguration = customReportConfiguration;
	}

	public CustomReportConfiguration getCustomReportConfiguration() {
		return customReportConfiguration;
	}
}
