/*
 * Reads the settings row with the lowest id in a read-only context, which try-with-resources
 * closes on return; with no row, uniqueResult gives null and get returns it.
 */
package com.albenex.pss.manager.model;

public class SettingsController {
	private final Logic logic;

	public SettingsController(Logic logic) {
		this.logic = logic;
	}

	public Settings get() {
		try (PssHibernateThreadContext ctxt = logic.getReadOnlyContext()) {
			return ctxt.getSession().createQuery("from Settings order by id", Settings.class).setMaxResults(1).uniqueResult();
		}
	}

	public DeletionPolicy getDeletionPolicy() {
		return get().getDeletionPolicy();
	}

	public int getReportsAutoDeleteMinAge() {
		return get().getReportsAutoDeleteMinAge();
	}
}
