/*
 * Carries template settings for each e-mail kind, plus one on/off flag for each kind.
 */
package com.albenex.pss.manager.webserver.api.dto;

import java.util.List;

/** The e-mail templates and which e-mails are on, as the API takes them. */
public class ExternalNotificationsAdto {
	public List<SelfServiceEmailConfigAdto> templates;
	/**
	 * Boolean wrappers, so a flag absent from the request stays null rather than false.
	 */
	public Boolean firstLoginEnabled;
	public Boolean deviceStreamingEnabled;
	public Boolean storageWarningEnabled;
	public Boolean deviceEscalationEnabled;
}
