/*
 * Pairs a template with its argument list so that getText can render the audit text later, passing
 * the list to format in list order.
 */
package com.albenex.pss.manager.audit;

import java.util.List;

public class AuditTemplateTypeWithArgs {
	private final AuditTemplateType templateType;
	private final List<Object> args;

	public AuditTemplateTypeWithArgs(AuditTemplateType templateType, List<Object> args) {
		this.templateType = templateType;
		this.args = args;
	}

	public AuditTemplateType getTemplateType() {
		return templateType;
	}

	public List<Object> getArgs() {
		return args;
	}

	public String getText() {
		return templateType.format(args.toArray());
	}
}
