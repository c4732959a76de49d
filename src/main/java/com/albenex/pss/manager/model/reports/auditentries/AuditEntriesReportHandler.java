/*
 * Writes the audit entries report. The filter is built from the job's JSON config plus its data
 * range, and it is rebuilt on each call, both for writing rows and for the size estimate. Rows
 * come from LegacyReportHelper, searched by time range, device and event types, and are then
 * filtered here by text. The estimate instead counts what the repository matches for the whole
 * filter, with a fixed allowance per match.
 */
package com.albenex.pss.manager.model.reports.auditentries;

import com.albenex.pss.i18n.UiBundle;
import com.albenex.pss.manager.db.dao.AuditEntryDao;
import com.albenex.pss.manager.logic.report.LegacyReportHelper;
import com.albenex.pss.manager.logic.report.ReportSession;
import com.albenex.pss.manager.model.AuditEntry;
import com.albenex.pss.manager.model.AuditEntryFilter;
import com.albenex.pss.manager.model.AuditUser;
import com.albenex.pss.manager.model.Device;
import com.albenex.pss.manager.model.reports.ReportHandler;
import com.albenex.pss.manager.model.reports.ReportJob;
import com.albenex.pss.manager.model.reports.ReportType;
import com.albenex.pss.manager.model.reports.devices.ReportFileStore;
import com.albenex.pss.manager.model.search.PagedSearchSpec;
import com.albenex.pss.manager.repositories.AuditEntryRepository;
import com.albenex.pss.manager.repositories.EntityRepositoryFactory;
import com.albenex.pss.manager.util.JsonSerializer;
import com.albenex.pss.manager.webserver.api.dto.AuditEntryReportConfigAdto;
import com.albenex.pss.util.StringUtil;

import java.util.Date;
import java.util.Optional;

import org.apache.commons.lang3.mutable.MutableInt;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Component;

/**
 * Writes the audit entries of the job's range that match its filter: time, event, user, device and
 * details.
 */
@Component
public class AuditEntriesReportHandler extends ReportHandler {
	/**
	 * The per-row allowance in bytes used by the size estimate.
	 */
	private static final long BYTES_PER_ENTRY = 300;

	private final LegacyReportHelper legacyReportHelper;
	private final AuditEntriesReportProvider auditEntriesReportProvider;
	private final JsonSerializer jsonSerializer;

	public AuditEntriesReportHandler(EntityRepositoryFactory entityRepositoryFactory, @Qualifier("ServerBundle") UiBundle.Accessor uiBundle,
			LegacyReportHelper legacyReportHelper, AuditEntriesReportProvider auditEntriesReportProvider, JsonSerializer jsonSerializer) {
		super(ReportType.AUDIT_ENTRIES, entityRepositoryFactory, uiBundle);
		this.legacyReportHelper = legacyReportHelper;
		this.auditEntriesReportProvider = auditEntriesReportProvider;
		this.jsonSerializer = jsonSerializer;
	}

	@Override
	public ReportJob writeReport(ReportJob job, ReportFileStore reportDir, ReportSession session) {
		AuditEntryFilter filter = filter(job);
		return writeCsvReport(job, reportDir, session, new UiBundle.Key[] {UiBundle.Key.ReportTimestamp, UiBundle.Key.ReportEvent,
				UiBundle.Key.ReportUser, UiBundle.Key.ReportDevice, UiBundle.Key.ReportDetails}, writer -> {
			// Counts only the rows actually written, which is the number writeCsvReport reports as
			// progress.
			MutableInt processed = new MutableInt();
			// The short id is looked up among the configured devices only.
			Optional<Device> device = StringUtil.isEmpty(filter.deviceShortId) ? Optional.empty()
					: legacyReportHelper.getConfiguredDevices().stream().filter(d -> filter.deviceShortId.equals(d.getShortId())).findFirst();
			// A short id that matches no configured device writes no rows at all, rather than
			// falling back to every device; with no id, device.orElse(null) searches all devices.
			if (StringUtil.isEmpty(filter.deviceShortId) || device.isPresent()) {
				legacyReportHelper.findAuditReportEntries(filter.from, filter.to, device.orElse(null),
						filter.eventTypes.toArray(new AuditEntry.EventType[0]), entry -> {
							// This is a case-insensitive substring match on the trimmed text; for
							// example, filter "dock" matches "Docked at base". An entry with null
							// text passes only when there is no filter text.
							if (StringUtil.isEmpty(filter.text) || StringUtil.trimToEmpty(entry.getText()).toLowerCase().contains(filter.text.toLowerCase())) {
								processed.increment();
								// The event column falls back to the template type when the event
								// type is null; String.valueOf prints "null" when both are null.
								writer.writeNext(new String[] {formatCsvDateTime(entry.getTimestamp()),
										String.valueOf(entry.getEventType() != null ? entry.getEventType() : entry.getTemplateType()),
										user(entry),
										entry.getAffectedDevice() == null ? "" : entry.getAffectedDevice().getShortId(),
										StringUtil.trimToEmpty(entry.getText())});
							}
						});
			}
			return processed.intValue();
		});
	}

	/** Who did it, or for a device event the user it concerns. */
	private static String user(AuditEntry entry) {
		// Prefers the acting user and falls back to the affected user; the result is empty when
		// neither is set.
		AuditUser user = entry.getAuditUser() != null ? entry.getAuditUser() : entry.getAffectedUser();
		return user == null ? "" : user.getUserName();
	}

	/** A fixed allowance for each matching entry. */
	@Override
	public long getMaxBytesUsedEstimate(ReportJob job, ReportSession session) {
		try (AuditEntryRepository repo = entityRepositoryFactory.createReadOnly(AuditEntryRepository.class)) {
			// Fetches a one-row page only to read totalCount. Example: 5000 matches give 1000 +
			// 300 × 5000 = 1,501,000 bytes.
			return 1000 + BYTES_PER_ENTRY * repo.find(filter(job), AuditEntryDao.AuditOrder.OLDEST_FIRST, new PagedSearchSpec(0, 1)).totalCount;
		}
	}

	private AuditEntryFilter filter(ReportJob job) {
		// If deserialization yields null, the provider sets nothing and the filter carries only
		// the job's range.
		return auditEntriesReportProvider.getFilterBuilder(jsonSerializer.deserialize(job.getConfig(), AuditEntryReportConfigAdto.class))
				.setRange(Date.from(job.getDataRangeStart()), Date.from(job.getDataRangeEnd())).build();
	}
}
