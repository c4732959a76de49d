/*
 * An embeddable holding the incident retention mode, stored by constant name in the owning
 * entity's table.
 */
package com.albenex.pss.manager.model;

import com.albenex.pss.manager.model.filesystem.deletionpolicy.IncidentDeletionPolicy;

import jakarta.persistence.Embeddable;
import jakarta.persistence.EnumType;
import jakarta.persistence.Enumerated;

@Embeddable
public class DeletionPolicy {
	/**
	 * A new policy starts at KEEP_WHILE_IN_INCIDENT; the setter accepts any value, null included.
	 */
	@Enumerated(EnumType.STRING)
	private IncidentDeletionPolicy.ConfigurationType incidentRetentionConfigurationType =
			IncidentDeletionPolicy.ConfigurationType.KEEP_WHILE_IN_INCIDENT;

	public IncidentDeletionPolicy.ConfigurationType getIncidentRetentionConfigurationType() {
		return incidentRetentionConfigurationType;
	}

	public void setIncidentRetentionConfigurationType(IncidentDeletionPolicy.ConfigurationType type) {
		this.incidentRetentionConfigurationType = type;
	}
}
