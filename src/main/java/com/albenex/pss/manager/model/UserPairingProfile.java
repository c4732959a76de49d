package com.albenex.pss.manager.model;

import jakarta.persistence.Entity;

/**
 * Settings for pairing users with devices.
 */
@Entity
public class UserPairingProfile extends NamedEntity {
}
