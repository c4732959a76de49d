package com.albenex.pss.manager.model.users;

import com.albenex.pss.manager.model.NamedEntity;

import jakarta.persistence.Entity;

/**
 * A partition of the system that devices and users belong to.
 */
@Entity
public class Silo extends NamedEntity {
}
