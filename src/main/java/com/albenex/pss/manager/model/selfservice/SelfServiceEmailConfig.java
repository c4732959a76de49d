/*
 * A serializable, mutable value. The no-argument constructor leaves both templates null and
 * sendAsHtml false.
 */
package com.albenex.pss.manager.model.selfservice;

import java.io.Serializable;
import java.util.Objects;

/** One e-mail template: subject, content and whether it is sent as HTML. Equal by value. */
public class SelfServiceEmailConfig implements Serializable {
	private static final long serialVersionUID = 1L;

	public String subjectTemplate;
	public String contentTemplate;
	public boolean sendAsHtml;

	public SelfServiceEmailConfig() {
	}

	public SelfServiceEmailConfig(String subjectTemplate, String contentTemplate, boolean sendAsHtml) {
		this.subjectTemplate = subjectTemplate;
		this.contentTemplate = contentTemplate;
		this.sendAsHtml = sendAsHtml;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (!(o instanceof SelfServiceEmailConfig other)) return false;
		// Objects.equals treats two null templates as equal, so two empty configs are equal to
		// each other.
		return sendAsHtml == other.sendAsHtml && Objects.equals(subjectTemplate, other.subjectTemplate)
				&& Objects.equals(contentTemplate, other.contentTemplate);
	}

	@Override
	public int hashCode() {
		// Hashes the same three fields that equals compares. Changing a field after the config has
		// been added to a hash set changes its hash.
		return Objects.hash(subjectTemplate, contentTemplate, sendAsHtml);
	}
}
