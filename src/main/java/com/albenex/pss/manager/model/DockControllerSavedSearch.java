package com.albenex.pss.manager.model;

import jakarta.persistence.Entity;

/**
 * A saved dock controller search.
 */
@Entity
public class DockControllerSavedSearch extends NamedEntity {
}
