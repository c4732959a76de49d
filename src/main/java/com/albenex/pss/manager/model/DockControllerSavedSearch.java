/*
 * Persistent JPA entity whose fields all come from NamedEntity; it adds none.
 */
package com.albenex.pss.manager.model;

import jakarta.persistence.Entity;

@Entity
public class DockControllerSavedSearch extends NamedEntity {
}
