/*
 * Entities extend this to inherit their primary key, version column and equality; the id stays
 * null until Hibernate assigns one when the entity is persisted.
 */
package com.albenex.pss.manager.hibernate;

import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.MappedSuperclass;
import jakarta.persistence.SequenceGenerator;
import jakarta.persistence.Version;

import org.hibernate.Hibernate;

/**
 * Id from the sequence hibernate_sequence2 and an optimistic-lock version; equal by entity class
 * and id.
 */
@MappedSuperclass
public abstract class HibernateEntityBase {

	/**
	 * allocationSize 1 means one sequence call for each new entity, so ids are exactly the
	 * sequence values.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "hibernate_sequence2")
	@SequenceGenerator(name = "hibernate_sequence2", sequenceName = "hibernate_sequence2", allocationSize = 1)
	private Long id;

	/**
	 * Hibernate increments this on each update and rejects an update made from a stale copy.
	 */
	@Version
	private long version;

	public Long getId() {
		return id;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		// Hibernate.getClass unwraps proxies, so a lazy proxy equals its loaded entity; an unsaved
		// entity with a null id equals only itself.
		if (!(o instanceof HibernateEntityBase) || getId() == null || Hibernate.getClass(this) != Hibernate.getClass(o)) return false;
		return getId().equals(((HibernateEntityBase) o).getId());
	}

	@Override
	public int hashCode() {
		// Before an id is assigned the identity hash is used, so an entity put in a HashSet before
		// persisting has a different hash afterwards.
		return getId() == null ? System.identityHashCode(this) : getId().hashCode();
	}
}
