package com.albenex.pss.manager.model;

import jakarta.persistence.Entity;

/**
 * An export of videos.
 */
@Entity
public class ExportJob extends NamedEntity {
}
