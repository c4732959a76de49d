package com.albenex.pss.manager.webserver.api.dto;

/**
 * One e-mail template as the API shows and takes it.
 */
public class SelfServiceEmailConfigAdto {
    public EmailTemplateType templateType;
    public String subjectTemplate;
    public String contentTemplate;
    public boolean sendAsHtml;
}
