/*
 * Persists a named custom field, the key of VideoFile's custom field values.
 */
package com.albenex.pss.manager.model.custom_fields;

import com.albenex.pss.manager.model.NamedEntity;

import jakarta.persistence.Entity;

@Entity
public class CustomField extends NamedEntity {
}
