/*
 * Maps a Java value of the given class to a CLOB column of Gson JSON text, with a null value
 * stored as SQL NULL and read back as null. Every Hibernate hook here goes through the pair toJson
 * and fromJson, so two values count as equal exactly when Gson writes the same text for them.
 */
package com.albenex.pss.manager.hibernate;

import com.google.gson.Gson;

import java.io.Serializable;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Objects;

import org.hibernate.engine.spi.SharedSessionContractImplementor;
import org.hibernate.usertype.UserType;

/**
 * Stores a value as JSON text (Gson). Values are compared and copied through their JSON, so the
 * stored class needs no equals or clone of its own.
 */
public class JsonUserType<T> implements UserType<T> {
	/**
	 * Shared by all instances; a Gson instance is thread-safe, so one serves every mapping.
	 */
	private static final Gson GSON = new Gson();
	/**
	 * Needed by fromJson, since the erased T cannot tell Gson which class to build.
	 */
	private final Class<T> type;

	public JsonUserType(Class<T> type) {
		this.type = type;
	}

	@Override
	public int getSqlType() {
		return Types.CLOB;
	}

	@Override
	public Class<T> returnedClass() {
		return type;
	}

	@Override
	public boolean equals(T x, T y) {
		// Two nulls both give null JSON and are equal; null against a value is unequal.
		return Objects.equals(toJson(x), toJson(y));
	}

	@Override
	public int hashCode(T x) {
		return Objects.hashCode(toJson(x));
	}

	@Override
	public T nullSafeGet(ResultSet rs, int position, SharedSessionContractImplementor session, Object owner) throws SQLException {
		return fromJson(rs.getString(position));
	}

	@Override
	public void nullSafeSet(PreparedStatement st, T value, int index, SharedSessionContractImplementor session) throws SQLException {
		if (value == null) st.setNull(index, Types.CLOB);
		else st.setString(index, toJson(value));
	}

	@Override
	public T deepCopy(T value) {
		// The round trip builds a new object, so later changes to the entity's value leave
		// Hibernate's snapshot untouched for dirty checking, which isMutable asks for.
		return fromJson(toJson(value));
	}

	@Override
	public boolean isMutable() {
		return true;
	}

	@Override
	public Serializable disassemble(T value) {
		// The JSON string is what goes into the second-level cache; assemble parses it back.
		return toJson(value);
	}

	@Override
	public T assemble(Serializable cached, Object owner) {
		return fromJson((String) cached);
	}

	public String toJson(T value) {
		return value == null ? null : GSON.toJson(value);
	}

	public T fromJson(String json) {
		return json == null ? null : GSON.fromJson(json, type);
	}
}
