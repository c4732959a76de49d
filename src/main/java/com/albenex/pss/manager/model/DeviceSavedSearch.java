package com.albenex.pss.manager.model;

import jakarta.persistence.Entity;

/**
 * A saved device search.
 */
@Entity
public class DeviceSavedSearch extends NamedEntity {
}
