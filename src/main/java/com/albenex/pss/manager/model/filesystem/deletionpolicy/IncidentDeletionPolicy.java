/*
 * Holds only the ConfigurationType enum; the private constructor means it is never instantiated.
 */
package com.albenex.pss.manager.model.filesystem.deletionpolicy;

public class IncidentDeletionPolicy {

	public enum ConfigurationType {
		/** Kept while they are in an incident. */
		KEEP_WHILE_IN_INCIDENT,
		/** Deleted by the same rules as other videos. */
		SAME_AS_OTHER_VIDEOS
	}

	private IncidentDeletionPolicy() {
	}
}
