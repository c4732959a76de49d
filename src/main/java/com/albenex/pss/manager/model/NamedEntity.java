/*
 * Base for entities that carry just a name; toString returns that name, so it is null for an
 * unnamed entity.
 */
package com.albenex.pss.manager.model;

import com.albenex.pss.manager.hibernate.SerializableHibernateEntity;

import jakarta.persistence.MappedSuperclass;

@MappedSuperclass
public abstract class NamedEntity extends SerializableHibernateEntity {
	private String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Override
	public String toString() {
		return name;
	}
}
