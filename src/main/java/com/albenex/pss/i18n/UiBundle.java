/*
 * Loads a named resource bundle from this package in a given locale and returns a lookup that
 * finds each user-visible string by the constant name of its Key.
 */
package com.albenex.pss.i18n;

import java.util.Locale;
import java.util.ResourceBundle;

/** User-visible strings, read from a properties resource beside this class. */
public class UiBundle {

	public enum Key {
		ReportScotRailDetailedUserMonitoringDockController,
		ReportScotRailDetailedUserMonitoringUser,
		ReportLocation,
		ReportTimestamp,
		ReportDeviceAvailabilityBusy,
		ReportDeviceAvailabilityCharging,
		ReportDeviceAvailabilityMinimumAvailable,
		ReportDeviceAvailabilityAssigned,
		ReportScheduledJobName,
		ReportEvent,
		ReportUser,
		ReportDevice,
		ReportDetails,
		ReportStartDock,
		ReportEndDock,
		ReportStartLocation,
		ReportEndLocation,
		ReportStart,
		ReportEnd,
		ReportDuration
	}

	public interface Accessor {
		String getString(Key key);
	}

	private UiBundle() {
	}

	/** The named bundle, for example "ServerBundle", in the given locale. */
	public static Accessor load(String name, Locale locale) {
		// The base name is this package plus the given name, for example
		// com.albenex.pss.i18n.ServerBundle.
		ResourceBundle bundle = ResourceBundle.getBundle(UiBundle.class.getPackageName() + "." + name, locale);
		// The enum constant's name is the property key, so renaming a Key constant needs the same
		// rename in every bundle file; ResourceBundle.getString throws MissingResourceException
		// for an absent key.
		return key -> bundle.getString(key.name());
	}
}
