package com.albenex.pss.manager.model;

import jakarta.persistence.Entity;

/**
 * A file uploaded to the server, such as a logo.
 */
@Entity
public class AssetFile extends NamedEntity {
}
