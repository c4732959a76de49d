/*
 * Enumerates the audited actions. Each constant holds a String.format pattern whose %s slots take
 * format's arguments in order, so callers must pass as many arguments as the pattern has slots.
 */
package com.albenex.pss.manager.audit;

/**
 * The audited actions, each with the text of its audit entry; %s marks are filled with the
 * arguments in order.
 */
public enum AuditTemplateType {
	REPORT_CREATE_NO_FILTER("Report '%s' created"),
	REPORT_CREATE_FILTER("Report '%s' created with filter: %s"),
	REPORT_CREATE_ADD_JOB("Report job '%s' added"),
	REPORT_DELETE("Report '%s' deleted"),
	FOOTAGE_DELETION_REQUEST("Deletion requested for video %s"),
	FOOTAGE_DELETE("Video %s deleted"),
	FOOTAGE_REINSTATE("Video %s reinstated"),
	FOOTAGE_REINSTATE_AS_PART_OF_INCIDENT("Video %s reinstated as part of an incident"),
	TOUCH_ASSIGN_FAILED_NO_DEVICES_DOCKED("Touch assign failed: no devices docked"),
	TOUCH_ASSIGN_FAILED_ALL_DEVICES_BUSY("Touch assign failed: all %s docked devices are busy"),
	/**
	 * Four arguments: undercharged count, best device, minutes charged, minutes required; for
	 * example, 3, "D7", 20, 60 gives "...3 devices not charged enough; best device D7 has charged
	 * for 20 of 60 minutes".
	 */
	TOUCH_ASSIGN_FAILED_NO_SUITABLE_DEVICES_IN_DOCK_BEST_DEVICE_PARTIALLY_CHARGED(
			"Touch assign failed: %s devices not charged enough; best device %s has charged for %s of %s minutes"),
	/**
	 * Five arguments: the busy count comes first, ahead of the same four as the variant above.
	 */
	TOUCH_ASSIGN_FAILED_NO_SUITABLE_DEVICES_IN_DOCK_BEST_DEVICE_PARTIALLY_CHARGED_WITH_DEVICES_BUSY(
			"Touch assign failed: %s devices busy, %s devices not charged enough; best device %s has charged for %s of %s minutes"),
	TOUCH_ASSIGN_FAILED_NO_SUITABLE_DEVICES_IN_DOCK_BEST_DEVICE_REQUIRING_FULL_CHARGE(
			"Touch assign failed: %s devices not fully charged; best device %s"),
	/**
	 * Three arguments: busy count, count not fully charged, best device.
	 */
	TOUCH_ASSIGN_FAILED_NO_SUITABLE_DEVICES_IN_DOCK_BEST_DEVICE_REQUIRING_FULL_CHARGE_WITH_DEVICES_BUSY(
			"Touch assign failed: %s devices busy, %s devices not fully charged; best device %s"),
	ADVANCED_SETTINGS_UPDATED("Advanced settings file updated"),
	SYSTEM_CONFIG_REDIRECT_ENABLED("System configuration redirected to %s"),
	SYSTEM_CONFIG_REDIRECT_DISABLED("System configuration redirect removed");

	private final String text;

	AuditTemplateType(String text) {
		this.text = text;
	}

	public String format(Object... args) {
		// Too few arguments makes String.format throw MissingFormatArgumentException, while extra
		// ones are ignored; templates without %s, such as ADVANCED_SETTINGS_UPDATED, need none.
		return String.format(text, args);
	}
}
