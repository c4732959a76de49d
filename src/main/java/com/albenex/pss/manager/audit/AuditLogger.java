/*
 * Persists audit entries: log builds the entry from a builder, finds or creates the AuditUser for
 * the builder's session, and saves both in one database context.
 */
package com.albenex.pss.manager.audit;

import com.albenex.pss.manager.model.AuditEntry;
import com.albenex.pss.manager.model.AuditSession;
import com.albenex.pss.manager.model.AuditUser;
import com.albenex.pss.manager.model.Logic;
import com.albenex.pss.manager.model.PssHibernateThreadContext;
import com.albenex.pss.manager.model.users.PssUserOrGroup;

import org.hibernate.Session;

/**
 * Writes audit entries: inside a database context the entry joins its transaction, otherwise it is
 * saved at once.
 */
public class AuditLogger {
	private final Logic logic;

	public AuditLogger(Logic logic) {
		this.logic = logic;
	}

	public void log(AuditEntryBuilder builder, AuditTemplateType templateType, Object... args) {
		// Persisting and committing inside the try-with-resources block means the entry and any
		// newly made AuditUser are committed together.
		try (PssHibernateThreadContext ctxt = logic.getContext()) {
			AuditEntry entry = builder.build(templateType, args);
			entry.setAuditUser(auditUser(ctxt.getSession(), builder.getAuditSession()));
			ctxt.getSession().persist(entry);
			ctxt.commit();
		}
	}

	/** The audit user of the session's user, made on first use. */
	public static AuditUser auditUser(Session session, AuditSession auditSession) {
		// uniqueResult makes two AuditUser rows with the same userName fail rather than pick one.
		AuditUser auditUser = session.createQuery("from AuditUser where userName = :name", AuditUser.class)
				.setParameter("name", auditSession.getUserName()).uniqueResult();
		if (auditUser == null) {
			PssUserOrGroup user = auditSession.getUser();
			// The third argument is always null here, and the last is true exactly when the
			// session has no user, whose display name is then null.
			auditUser = new AuditUser(auditSession.getUserName(), user == null ? null : user.getDisplayName(), null, user == null);
			session.persist(auditUser);
		}
		return auditUser;
	}
}
