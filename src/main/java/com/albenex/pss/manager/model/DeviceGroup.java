package com.albenex.pss.manager.model;

import jakarta.persistence.Entity;

/**
 * A group of devices.
 */
@Entity
public class DeviceGroup extends NamedEntity {
}
