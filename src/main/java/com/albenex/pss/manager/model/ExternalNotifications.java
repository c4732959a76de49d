/*
 * Holds email notification settings for four events: first login, device streaming, device
 * escalation and storage warning. Each event has a SelfServiceEmailConfig template and an enabled
 * flag. The nested ExternalNotificationsUserType lets Hibernate persist the whole object as one
 * value. of builds an instance from the API form by starting from a cloned default and overlaying
 * the request's templates and flags. The DEFAULT_* constants supply subject and body templates
 * containing ${...} placeholders.
 */
package com.albenex.pss.manager.model;

import com.albenex.pss.manager.hibernate.JsonUserType;
import com.albenex.pss.manager.model.selfservice.SelfServiceEmailConfig;
import com.albenex.pss.manager.webserver.api.dto.ExternalNotificationsAdto;
import com.albenex.pss.manager.webserver.api.dto.SelfServiceEmailConfigAdto;
import com.albenex.pss.util.ObjectUtil;

import jakarta.persistence.Transient;

import java.io.Serializable;
import java.util.Objects;

public class ExternalNotifications implements Serializable, Cloneable {

	private static final long serialVersionUID = -531016886867654815L;
	public SelfServiceEmailConfig firstLoginEmail;
	public SelfServiceEmailConfig deviceStreamingEmail;
	public SelfServiceEmailConfig deviceEscalationEmail;
	public SelfServiceEmailConfig storageWarningEmail;
	public boolean firstLoginEnabled;
	public boolean deviceStreamingEnabled;
	public boolean deviceEscalationEnabled;
	public boolean storageWarningEnabled;

	public static final String DEFAULT_FIRST_LOGIN_SUBJECT = "${systemName} : User first log in";
	public static final String DEFAULT_FIRST_LOGIN_EMAIL =
			"User ${username}${displayName} has logged in for the first time on ${systemName}";
	public static final SelfServiceEmailConfig DEFAULT_FIRST_LOGIN_CONFIG =
			new SelfServiceEmailConfig(
					DEFAULT_FIRST_LOGIN_SUBJECT,
					DEFAULT_FIRST_LOGIN_EMAIL, false);

	public static final String DEFAULT_DEVICE_STREAM_SUBJECT = "${systemName}: ${operatorOrDevice} has started streaming";
	public static final String DEFAULT_DEVICE_STREAM_EMAIL = "${operatorOrDevice} has started streaming ${streamUrl} on ${systemName}";
	public static final SelfServiceEmailConfig DEFAULT_DEVICE_STREAM_CONFIG =
			new SelfServiceEmailConfig(
					DEFAULT_DEVICE_STREAM_SUBJECT,
					DEFAULT_DEVICE_STREAM_EMAIL, false);

	public static final String DEFAULT_DEVICE_ESCALATION_SUBJECT =
			"${systemName}: ${operatorOrDevice} has started escalation";
	public static final String DEFAULT_DEVICE_ESCALATION_EMAIL =
			"${operatorOrDevice} has started escalation ${streamUrl} on ${systemName}";
	public static final SelfServiceEmailConfig DEFAULT_DEVICE_ESCALATION_CONFIG =
			new SelfServiceEmailConfig(
					DEFAULT_DEVICE_ESCALATION_SUBJECT,
					DEFAULT_DEVICE_ESCALATION_EMAIL, false);

	public static final String DEFAULT_STORAGE_WARNING_SUBJECT = "File storage warning";
	/**
	 * The storage-warning body combines placeholders with a FreeMarker list directive. It iterates
	 * over storageWarnings, writing one line per entry in the form category, colon, level and a
	 * percent sign.
	 */
	public static final String DEFAULT_STORAGE_WARNING_EMAIL = "A File Space on ${system} has exceeded the threshold:\n" +
			"\n" +
			"<#list storageWarnings as message>  ${message.category} : ${message.level}%\n" +
			"</#list>";
	public static final SelfServiceEmailConfig DEFAULT_STORAGE_WARNING_CONFIG =
			new SelfServiceEmailConfig(
					DEFAULT_STORAGE_WARNING_SUBJECT,
					DEFAULT_STORAGE_WARNING_EMAIL, false);

	/**
	 * Hibernate user type for ExternalNotifications, tied to the class through JsonUserType. The
	 * public no-argument constructor lets Hibernate instantiate it reflectively.
	 */
	public static class ExternalNotificationsUserType extends JsonUserType<ExternalNotifications> {
		public ExternalNotificationsUserType() {
			super(ExternalNotifications.class);
		}
	}

	/**
	 * Compares all eight fields, and hashCode hashes the same eight, which keeps the two
	 * consistent. A field added to one must also be added to the other.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		ExternalNotifications other = (ExternalNotifications) obj;
		return ObjectUtil.areEqual(firstLoginEmail, other.firstLoginEmail) &&
				ObjectUtil.areEqual(storageWarningEmail, other.storageWarningEmail) &&
				ObjectUtil.areEqual(deviceStreamingEmail, other.deviceStreamingEmail) &&
				ObjectUtil.areEqual(deviceEscalationEmail, other.deviceEscalationEmail) &&
				firstLoginEnabled == other.firstLoginEnabled &&
				deviceStreamingEnabled == other.deviceStreamingEnabled &&
				storageWarningEnabled == other.storageWarningEnabled &&
				deviceEscalationEnabled == other.deviceEscalationEnabled;
	}

	@Override
	public int hashCode() {
		return Objects.hash(
				firstLoginEmail,
				deviceStreamingEmail,
				storageWarningEmail,
				deviceEscalationEmail,
				firstLoginEnabled,
				deviceStreamingEnabled,
				storageWarningEnabled,
				deviceEscalationEnabled);
	}

	/**
	 * adto must not be null. The result starts as a clone of defaultValue, or as a fresh instance
	 * without one. The enabled flags are always taken from adto, and null counts as false.
	 */
	@Transient
	public static ExternalNotifications of(
			ExternalNotificationsAdto adto,
			ExternalNotifications defaultValue) {
		// This fresh instance is kept when defaultValue is null or when cloning fails.
		ExternalNotifications externalNotifications = new ExternalNotifications();
		try {
			if (defaultValue != null) {
				// The class does not override clone, so Object.clone makes a shallow copy. The
				// SelfServiceEmailConfig objects stay shared with defaultValue until they are
				// replaced below, so editing a template in place would also change the default.
				externalNotifications = (ExternalNotifications) defaultValue.clone();
			}
		}
		catch (CloneNotSupportedException e) {
		}
		if (adto.templates != null) {
			for (SelfServiceEmailConfigAdto template : adto.templates) {
				// A new config is created for each template, copying only its content, subject and
				// HTML flag.
				SelfServiceEmailConfig profile = new SelfServiceEmailConfig();
				profile.contentTemplate = template.contentTemplate;
				profile.subjectTemplate = template.subjectTemplate;
				profile.sendAsHtml = template.sendAsHtml;
				// A template is applied to its slot only when that event's flag in adto is TRUE. A
				// template for a false or null flag is dropped, and the slot keeps the default's
				// template. When several templates share a type, the last one wins. A null
				// templateType makes this enum switch throw NullPointerException.
				switch (template.templateType) {
					case FIRST_LOGIN:
						if (Boolean.TRUE.equals(adto.firstLoginEnabled)) {
							externalNotifications.firstLoginEmail = profile;
						}
						break;
					case DEVICE_STREAMING:
						if (Boolean.TRUE.equals(adto.deviceStreamingEnabled)) {
							externalNotifications.deviceStreamingEmail = profile;
						}
						break;
					case STORAGE_WARNING:
						if (Boolean.TRUE.equals(adto.storageWarningEnabled)) {
							externalNotifications.storageWarningEmail = profile;
						}
						break;
					case DEVICE_ESCALATION:
						if (Boolean.TRUE.equals(adto.deviceEscalationEnabled)) {
							externalNotifications.deviceEscalationEmail = profile;
						}
						break;
					default:
						break;
				}
			}
		}
		// Flags are set after the templates, from adto alone, so they never carry over from
		// defaultValue. For example, a null deviceStreamingEnabled in adto gives false even if the
		// default had it true.
		externalNotifications.firstLoginEnabled =
				adto.firstLoginEnabled != null && adto.firstLoginEnabled;
		externalNotifications.deviceStreamingEnabled =
				adto.deviceStreamingEnabled != null && adto.deviceStreamingEnabled;
		externalNotifications.storageWarningEnabled =
				adto.storageWarningEnabled != null && adto.storageWarningEnabled;
		externalNotifications.deviceEscalationEnabled =
				adto.deviceEscalationEnabled != null && adto.deviceEscalationEnabled;
		return externalNotifications;
	}

}
