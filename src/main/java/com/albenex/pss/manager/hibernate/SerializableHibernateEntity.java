/*
 * Mapped superclass adding Java serialization to HibernateEntityBase; it maps no columns of its
 * own.
 */
package com.albenex.pss.manager.hibernate;

import jakarta.persistence.MappedSuperclass;

import java.io.Serializable;

@MappedSuperclass
public abstract class SerializableHibernateEntity extends HibernateEntityBase implements Serializable {
	private static final long serialVersionUID = 1L;
}
