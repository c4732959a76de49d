package com.albenex.pss.manager.model;

import jakarta.persistence.Entity;

/**
 * A worker node of the grid.
 */
@Entity
public class GridWorker extends NamedEntity {
}
