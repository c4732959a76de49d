package com.albenex.pss.manager.model;

import jakarta.persistence.Entity;

/**
 * A recording configuration given to devices.
 */
@Entity
public class DeviceProfile extends NamedEntity {
}
