/*
 * Search criteria held in public fields and filled through Builder, which can also describe the
 * constraints that are set, as text for the audit trail.
 */
package com.albenex.pss.manager.model;

import com.albenex.pss.util.StringUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Which audit entries a search or report takes. A null field or an empty list means no
 * constraint.
 */
public class AuditEntryFilter {
	public Date from;
	public Date to;
	public String deviceShortId;
	public List<AuditEntry.EventType> eventTypes = new ArrayList<>();
	public String text;

	public static class Builder {
		private final AuditEntryFilter filter = new AuditEntryFilter();

		public Builder setRange(Date from, Date to) {
			filter.from = from;
			filter.to = to;
			return this;
		}

		public Builder setDeviceShortId(String deviceShortId) {
			filter.deviceShortId = deviceShortId;
			return this;
		}

		public Builder setEventTypes(List<AuditEntry.EventType> eventTypes) {
			// A null argument becomes a fresh empty list, so createAuditString can call isEmpty
			// without a null check.
			filter.eventTypes = eventTypes == null ? new ArrayList<>() : eventTypes;
			return this;
		}

		public Builder setText(String text) {
			filter.text = text;
			return this;
		}

		/**
		 * The constraints that are set, in the order device, event types, text; empty when there
		 * are none. The date range is the report's own and is not included.
		 */
		public String createAuditString() {
			// Insertion order is kept, so device, event types and text always appear in that
			// order. Event types appear in List.toString form, such as [DEVICE_DOCK,
			// DEVICE_RESET].
			LinkedHashMap<String, String> args = new LinkedHashMap<>();
			if (StringUtil.isNotEmpty(filter.deviceShortId)) args.put("device", filter.deviceShortId);
			if (!filter.eventTypes.isEmpty()) args.put("eventTypes", filter.eventTypes.toString());
			if (StringUtil.isNotEmpty(filter.text)) args.put("text", filter.text);
			return StringUtil.createKeyValueAuditString(args);
		}

		public AuditEntryFilter build() {
			// Returns the builder's own object, not a copy, so setters called after build change
			// the filter already handed out.
			return filter;
		}
	}
}
