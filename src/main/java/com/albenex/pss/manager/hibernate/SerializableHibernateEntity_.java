package com.albenex.pss.manager.hibernate;

import jakarta.persistence.metamodel.StaticMetamodel;

/** Static metamodel of SerializableHibernateEntity, which declares no attributes of its own. */
@StaticMetamodel(SerializableHibernateEntity.class)
public abstract class SerializableHibernateEntity_ {
}
