package com.albenex.pss.manager.model;

import jakarta.persistence.Entity;

/**
 * A firmware image devices can be upgraded to.
 */
@Entity
public class DeviceImage extends NamedEntity {
}
