/*
 * Subject and body templates for one e-mail kind, with the HTML choice.
 */
package com.albenex.pss.manager.webserver.api.dto;

public class SelfServiceEmailConfigAdto {
	public EmailTemplateType templateType;
	public String subjectTemplate;
	public String contentTemplate;
	public boolean sendAsHtml;
}
