/*
 * A named entity that adds no fields of its own.
 */
package com.albenex.pss.manager.model.users;

import com.albenex.pss.manager.model.NamedEntity;

import jakarta.persistence.Entity;

@Entity
public class Silo extends NamedEntity {
}
