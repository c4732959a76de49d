/*
 * Turns a deserialized report config into an AuditEntryFilter builder, which callers finish by
 * setting a range; the range is never set here.
 */
package com.albenex.pss.manager.model.reports.auditentries;

import com.albenex.pss.manager.model.AuditEntryFilter;
import com.albenex.pss.manager.webserver.api.dto.AuditEntryReportConfigAdto;

import org.springframework.stereotype.Component;

@Component
public class AuditEntriesReportProvider {

	/** A builder holding the config's filter; a missing config means no filter. */
	public AuditEntryFilter.Builder getFilterBuilder(AuditEntryReportConfigAdto config) {
		AuditEntryFilter.Builder builder = new AuditEntryFilter.Builder();
		if (config != null) {
			// Copies the three config fields as they are, nulls included.
			builder.setDeviceShortId(config.deviceShortId).setEventTypes(config.eventTypes).setText(config.text);
		}
		return builder;
	}
}
