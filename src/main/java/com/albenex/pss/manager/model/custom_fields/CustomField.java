package com.albenex.pss.manager.model.custom_fields;

import com.albenex.pss.manager.model.NamedEntity;

import jakarta.persistence.Entity;

/**
 * A user-defined field whose values are set on videos.
 */
@Entity
public class CustomField extends NamedEntity {
}
