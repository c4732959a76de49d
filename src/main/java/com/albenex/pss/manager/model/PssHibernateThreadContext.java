/*
 * Wraps a Hibernate session and its transaction for use in try-with-resources. Logic opens outer
 * contexts; each starts a transaction at once and links to the context that was current before it.
 * nested() hands out views that share the outer context's session, transaction, Db and
 * after-commit list. Only the outer context really commits. On close, it rolls back what is left,
 * closes the session and asks Logic to unlink it.
 */
package com.albenex.pss.manager.model;

import com.albenex.pss.manager.db.Db;

import java.util.ArrayList;
import java.util.List;

import org.hibernate.Session;

/**
 * One database session and transaction, current on the thread that opened it. A nested context
 * shares the session of the outer one and leaves committing and closing to it.
 */
public class PssHibernateThreadContext implements AutoCloseable {
	/**
	 * Shared with nested contexts, so every view of one transaction uses the same Db.
	 */
	public final Db db;
	private final Logic logic;
	private final Session session;
	/**
	 * Null for an outer context; for a nested one, it is always the outer context itself, never
	 * another nested one.
	 */
	private final PssHibernateThreadContext outer;
	private final PssHibernateThreadContext previous;
	/**
	 * Used only on the outer context; nested contexts add to their outer context's list.
	 */
	private final List<Runnable> afterCommit = new ArrayList<>();
	private boolean closed;

	PssHibernateThreadContext(Logic logic, Session session, boolean writable, PssHibernateThreadContext previous) {
		this.logic = logic;
		this.session = session;
		this.outer = null;
		this.previous = previous;
		this.db = new Db(session);
		// A read-only context loads entities read-only, so changes made to them are not flushed.
		session.setDefaultReadOnly(!writable);
		session.beginTransaction();
	}

	private PssHibernateThreadContext(PssHibernateThreadContext outer) {
		this.logic = outer.logic;
		this.session = outer.session;
		this.outer = outer;
		this.previous = null;
		this.db = outer.db;
	}

	/** A context sharing this one's session and transaction. */
	public PssHibernateThreadContext nested() {
		// Pointing at the outer context, even when called on a nested one, keeps nesting one level
		// deep, so a single owner decides commit and close.
		return new PssHibernateThreadContext(outer == null ? this : outer);
	}

	public Session getSession() {
		return session;
	}

	PssHibernateThreadContext getPrevious() {
		return previous;
	}

	/**
	 * An outer context commits its transaction, starts the next one and then runs the actions
	 * waiting for the commit; a nested context only flushes its changes into the shared one.
	 */
	public void commit() {
		if (outer != null) {
			session.flush();
			return;
		}
		session.getTransaction().commit();
		// A new transaction begins at once, so the context stays usable after commit and close can
		// roll back whatever follows.
		session.beginTransaction();
		// The list is copied and cleared before the actions run, so an action that registers
		// another one adds it for the next commit and not this loop.
		List<Runnable> actions = new ArrayList<>(afterCommit);
		afterCommit.clear();
		actions.forEach(Runnable::run);
	}

	/** Runs the action after the outer context's next commit; dropped if it never commits. */
	public void afterCommit(Runnable action) {
		(outer == null ? this : outer).afterCommit.add(action);
	}

	/**
	 * Closing an outer context rolls back what was not committed; closing a nested one does
	 * nothing.
	 */
	@Override
	public void close() {
		// The closed flag makes a second close do nothing.
		if (outer != null || closed) return;
		closed = true;
		try {
			if (session.getTransaction().isActive()) session.getTransaction().rollback();
		} finally {
			// Runs in finally, so the session is closed and the thread's chain unlinked even if
			// the rollback throws.
			session.close();
			logic.contextClosed(this);
		}
	}
}
