/*
 * Exposes a small set of report-related operations by forwarding each call unchanged to the
 * injected Logic object. These cover site account listing, the frozen-state check, incident
 * retention configuration, locked file store directories, and counting and walking audit entries.
 * The class keeps no state beyond that one reference, so the results and exceptions are the ones
 * Logic produces.
 */
package com.albenex.pss.manager.logic.report;

import com.albenex.pss.manager.hibernate.QueryResultProcessor;
import com.albenex.pss.manager.logic.filestore.FileStoreLockException;
import com.albenex.pss.manager.logic.filestore.FileStoreUnavailableException;
import com.albenex.pss.manager.logic.filestore.LockedFileStoreDir;
import com.albenex.pss.manager.model.AuditEntry;
import com.albenex.pss.manager.model.Device;
import com.albenex.pss.manager.model.FileSpaceObject;
import com.albenex.pss.manager.model.Logic;
import com.albenex.pss.manager.model.filesystem.deletionpolicy.IncidentDeletionPolicy;
import com.albenex.pss.manager.model.vds.VdsSiteAccount;

import java.util.Date;
import java.util.List;

import org.springframework.stereotype.Component;

@Component
public class LegacyReportHelper {
    private final Logic logic;

    public LegacyReportHelper(Logic logic) {
        this.logic = logic;
    }

    public List<VdsSiteAccount> getVdsSiteAccounts(boolean includeDeleted) {
        return logic.getVdsSiteAccounts(includeDeleted);
    }

    public void checkNotFrozen() throws FileStoreUnavailableException {
        logic.checkNotFrozen();
    }

    public IncidentDeletionPolicy.ConfigurationType getIncidentRetentionConfigurationType() {
        // Follows settings to deletion policy to retention type in one chain, so a null anywhere
        // along it surfaces here as a NullPointerException.
        return logic.getSettings().getDeletionPolicy().getIncidentRetentionConfigurationType();
    }

    /**
     * The declared FileStoreLockException passes straight through to the caller.
     */
    public LockedFileStoreDir getLockedFileStoreDir(FileSpaceObject deploymentGroup) throws FileStoreLockException {
        return logic.getLockedFileStoreDir(deploymentGroup);
    }

    public int countDevicesWithReportAuditEntries(Date startDate, Date endDate, AuditEntry.EventType[] eventTypes) {
        return logic.countDevicesWithReportAuditEntries(startDate, endDate, eventTypes);
    }

    public List<Device> getConfiguredDevices() {
        return logic.getConfiguredDevices();
    }

    /**
     * Matching entries are handed one at a time to the supplied processor rather than collected
     * into a returned list.
     */
    public void findAuditReportEntries(
            Date startDate,
            Date endDate,
            Device filterByOptionalDevice,
            AuditEntry.EventType[] eventTypes,
            QueryResultProcessor<AuditEntry> auditEntryProcessor) {
        logic.findAuditReportEntries(startDate, endDate, filterByOptionalDevice, eventTypes, auditEntryProcessor);
    }

}
