package com.albenex.pss.licence.auth;

/**
 * Stand-in for the licence subsystem, which is not part of this program. It grants no optional
 * feature: every check answers that the feature is not licensed.
 */
public class PssOptionalFeature {

	private PssOptionalFeature() {
	}

	public static boolean hasAiTranscription() {
		return false;
	}
}
