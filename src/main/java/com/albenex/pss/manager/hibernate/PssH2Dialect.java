/*
 * Extends Hibernate's H2 dialect to change only the DDL column type emitted for enum attributes.
 */
package com.albenex.pss.manager.hibernate;

import org.hibernate.boot.model.TypeContributions;
import org.hibernate.dialect.H2Dialect;
import org.hibernate.service.ServiceRegistry;
import org.hibernate.type.SqlTypes;
import org.hibernate.type.descriptor.sql.internal.DdlTypeImpl;

/**
 * H2 storing enum names as plain text, not in an ENUM type whose values the schema update never
 * changes.
 */
public class PssH2Dialect extends H2Dialect {

	@Override
	protected void registerColumnTypes(TypeContributions typeContributions, ServiceRegistry serviceRegistry) {
		super.registerColumnTypes(typeContributions, serviceRegistry);
		// Added after the default registration so this varchar(255) descriptor is the one left for
		// SqlTypes.ENUM; enum names longer than 255 characters would not fit.
		typeContributions.getTypeConfiguration().getDdlTypeRegistry().addDescriptor(new DdlTypeImpl(SqlTypes.ENUM, "varchar(255)", this));
	}
}
