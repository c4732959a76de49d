package com.albenex.pss.manager.model;

import jakarta.persistence.Entity;

/**
 * An API key a device uses to reach the server.
 */
@Entity
public class ApiKey extends NamedEntity {
}
