/*
 * Holds the run-time settings as one persisted entity, read through SettingsController. The fields
 * are boxed so that a null column can be loaded. The int and boolean getters turn null into 0 or
 * false, so callers never see null from them. The field initializers give the defaults only for a
 * newly constructed object, not for a loaded row whose column is null.
 */
package com.albenex.pss.manager.model;

import com.albenex.pss.manager.hibernate.SerializableHibernateEntity;

import jakarta.persistence.Embedded;
import jakarta.persistence.Entity;

import org.hibernate.annotations.Type;

/**
 * The single row of system settings that users change at run time. Its columns are nullable, so
 * the schema update can add them to an existing row.
 */
@Entity
public class Settings extends SerializableHibernateEntity {
	/** Operator name recorded for videos that no user was assigned to. */
	private String unassignedRecordingUsername = "N.N.";
	/** Reports younger than this many days are never purged to make room. */
	private Integer reportsAutoDeleteMinAge = 7;
	/** Folder that ready CSV reports are copied to; none when empty. */
	private String reportAutoCopyFolder;
	/** While frozen, nothing may be written to the file spaces. */
	private Boolean fileStoreFrozen = false;
	/** Touch assign hands out only fully charged devices. */
	private Boolean touchAssignFullChargeRequired = false;
	/** Touch assign hands out a charging device once it has charged this many minutes. */
	private Integer touchAssignMinimumChargeMins = 60;
	/**
	 * The policy's columns live in the settings row itself; it starts as an empty policy on a
	 * newly constructed object.
	 */
	@Embedded
	private DeletionPolicy deletionPolicy = new DeletionPolicy();
	/**
	 * Mapped to and from its column by the custom Hibernate user type named here, rather than as
	 * an entity or embeddable.
	 */
	@Type(ExternalNotifications.ExternalNotificationsUserType.class)
	private ExternalNotifications externalNotifications;

	public int getReportsAutoDeleteMinAge() {
		// A null column reads as 0 days, not 7, because the initializer only applies to new
		// objects.
		return reportsAutoDeleteMinAge == null ? 0 : reportsAutoDeleteMinAge;
	}

	public String getReportAutoCopyFolder() {
		return reportAutoCopyFolder;
	}

	public void setReportAutoCopyFolder(String reportAutoCopyFolder) {
		this.reportAutoCopyFolder = reportAutoCopyFolder;
	}

	public boolean isFileStoreFrozen() {
		// Boolean.TRUE.equals treats a null column as false instead of failing on unboxing.
		return Boolean.TRUE.equals(fileStoreFrozen);
	}

	public void setFileStoreFrozen(boolean fileStoreFrozen) {
		// Takes a primitive, so this setter never stores null.
		this.fileStoreFrozen = fileStoreFrozen;
	}

	public boolean isTouchAssignFullChargeRequired() {
		return Boolean.TRUE.equals(touchAssignFullChargeRequired);
	}

	public void setTouchAssignFullChargeRequired(boolean touchAssignFullChargeRequired) {
		this.touchAssignFullChargeRequired = touchAssignFullChargeRequired;
	}

	public int getTouchAssignMinimumChargeMins() {
		// A null column reads as 0 minutes, not the initializer's 60.
		return touchAssignMinimumChargeMins == null ? 0 : touchAssignMinimumChargeMins;
	}

	public DeletionPolicy getDeletionPolicy() {
		return deletionPolicy;
	}
}
