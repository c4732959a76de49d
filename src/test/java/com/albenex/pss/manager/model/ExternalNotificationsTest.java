/*
 * Checks how ExternalNotifications merges an API payload over stored defaults, and how its
 * JSON-backed user type copies and compares values. The first case sends two templates with
 * different enable flags. It asserts which template replaces a default, which default survives,
 * and that the defaults object is left untouched. The second case sends one object through
 * disassemble and assemble and compares the results.
 */
package com.albenex.pss.manager.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.albenex.pss.manager.model.selfservice.SelfServiceEmailConfig;
import com.albenex.pss.manager.webserver.api.dto.EmailTemplateType;
import com.albenex.pss.manager.webserver.api.dto.ExternalNotificationsAdto;
import com.albenex.pss.manager.webserver.api.dto.SelfServiceEmailConfigAdto;

import java.util.List;

import org.junit.jupiter.api.Test;

class ExternalNotificationsTest {

	/**
	 * Builds one API template whose body is always "body" and which is sent as HTML, so only the
	 * type and subject differ between calls; the expected SelfServiceEmailConfig below is built
	 * from the same three values.
	 */
	private static SelfServiceEmailConfigAdto template(EmailTemplateType type, String subject) {
		SelfServiceEmailConfigAdto template = new SelfServiceEmailConfigAdto();
		template.templateType = type;
		template.subjectTemplate = subject;
		template.contentTemplate = "body";
		template.sendAsHtml = true;
		return template;
	}

	@Test
	void appliesTemplatesOnlyWhereEnabledAndClonesTheDefaults() {
		ExternalNotifications defaults = new ExternalNotifications();
		defaults.firstLoginEmail = ExternalNotifications.DEFAULT_FIRST_LOGIN_CONFIG;
		defaults.storageWarningEmail = ExternalNotifications.DEFAULT_STORAGE_WARNING_CONFIG;
		// Enabled only on the defaults, never in the payload, so the later assertion that it ends
		// false shows the enable flags come from the payload rather than the defaults.
		defaults.storageWarningEnabled = true;
		ExternalNotificationsAdto adto = new ExternalNotificationsAdto();
		// Both templates are supplied, but only the streaming one is enabled, so the login
		// template must be ignored.
		adto.templates = List.of(template(EmailTemplateType.DEVICE_STREAMING, "streaming"), template(EmailTemplateType.FIRST_LOGIN, "login"));
		adto.deviceStreamingEnabled = true;
		adto.firstLoginEnabled = false;

		ExternalNotifications result = ExternalNotifications.of(adto, defaults);
		assertNotSame(defaults, result);
		assertEquals(new SelfServiceEmailConfig("streaming", "body", true), result.deviceStreamingEmail);
		// The "login" subject is not applied because firstLoginEnabled is false, so the default
		// first-login config stays in place.
		assertEquals(ExternalNotifications.DEFAULT_FIRST_LOGIN_CONFIG, result.firstLoginEmail);
		assertEquals(ExternalNotifications.DEFAULT_STORAGE_WARNING_CONFIG, result.storageWarningEmail);
		assertTrue(result.deviceStreamingEnabled);
		assertFalse(result.storageWarningEnabled);
		// The defaults object must not pick up the enabled flag from the payload, which shows the
		// result is a separate object rather than the defaults changed in place.
		assertFalse(defaults.deviceStreamingEnabled);
	}

	@Test
	void roundTripsThroughItsJsonUserType() {
		ExternalNotifications notifications = new ExternalNotifications();
		notifications.deviceEscalationEmail = ExternalNotifications.DEFAULT_DEVICE_ESCALATION_CONFIG;
		notifications.deviceEscalationEnabled = true;
		ExternalNotifications.ExternalNotificationsUserType type = new ExternalNotifications.ExternalNotificationsUserType();
		// The owner argument of assemble is null here; the round trip through the disassembled
		// form must give back an equal object, and deepCopy must return a new instance.
		ExternalNotifications copy = type.assemble(type.disassemble(notifications), null);
		assertEquals(notifications, copy);
		assertNotSame(notifications, type.deepCopy(notifications));
		assertTrue(type.equals(notifications, copy));
	}
}
