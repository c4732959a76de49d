package com.albenex.pss.manager.model;

import jakarta.persistence.Embeddable;

/**
 * The faults a device last reported about itself.
 */
@Embeddable
public class DeviceSelfDiagnosedErrors {
	private String selfDiagnosedErrorCodes;
	private java.util.Date selfDiagnosedErrorsTime;
}
