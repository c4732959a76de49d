package com.albenex.pss.manager.model;

import jakarta.persistence.Entity;

/**
 * A Wi-Fi network configuration given to devices.
 */
@Entity
public class WifiProfile extends NamedEntity {
}
