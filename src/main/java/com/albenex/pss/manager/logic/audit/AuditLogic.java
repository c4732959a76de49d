/*
 * Spring component that forwards each audit request unchanged to the injected AuditLogger: the
 * entry builder, the template type and its arguments.
 */
package com.albenex.pss.manager.logic.audit;

import com.albenex.pss.manager.audit.AuditEntryBuilder;
import com.albenex.pss.manager.audit.AuditLogger;
import com.albenex.pss.manager.audit.AuditTemplateType;

import org.springframework.stereotype.Component;

@Component
public class AuditLogic {
	private final AuditLogger auditLogger;

	public AuditLogic(AuditLogger auditLogger) {
		this.auditLogger = auditLogger;
	}

	public void logAudit(AuditEntryBuilder builder, AuditTemplateType templateType, Object... args) {
		auditLogger.log(builder, templateType, args);
	}
}
