/*
 * Embeds the self-diagnosed error codes and their time as columns of the owning entity's row.
 */
package com.albenex.pss.manager.model;

import jakarta.persistence.Embeddable;

@Embeddable
public class DeviceSelfDiagnosedErrors {
	private String selfDiagnosedErrorCodes;
	private java.util.Date selfDiagnosedErrorsTime;
}
