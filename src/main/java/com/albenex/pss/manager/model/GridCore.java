package com.albenex.pss.manager.model;

import jakarta.persistence.Entity;

/**
 * A server node of the grid.
 */
@Entity
public class GridCore extends NamedEntity {
}
