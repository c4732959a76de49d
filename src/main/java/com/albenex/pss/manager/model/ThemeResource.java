package com.albenex.pss.manager.model;

import jakarta.persistence.Entity;

/**
 * A resource of the web interface theme.
 */
@Entity
public class ThemeResource extends NamedEntity {
}
