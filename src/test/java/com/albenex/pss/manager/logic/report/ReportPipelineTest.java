/*
 * Drives report jobs end to end through the report processor on a test server, then checks the
 * outputs: the CSV content, the auto-copied file, audit entries and listener events. It also
 * covers file-space limits: purging the oldest report, failing when a report is too big, failing
 * when the folder can't be created, and failing when the store is frozen. Finally it checks that
 * jobs left generating are failed once when the server starts. A listener added in the constructor
 * records job events as strings, and run() polls the database until the report thread marks a job
 * ready or failed.
 */
package com.albenex.pss.manager.logic.report;

import static com.albenex.pss.manager.model.filesystem.deletionpolicy.IncidentDeletionPolicy.ConfigurationType.SAME_AS_OTHER_VIDEOS;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.albenex.pss.TestServer;
import com.albenex.pss.manager.audit.AuditTemplateType;
import com.albenex.pss.manager.logic.report.action.ReportProcessor;
import com.albenex.pss.manager.model.AuditEntry;
import com.albenex.pss.manager.model.AuditEntry.EventType;
import com.albenex.pss.manager.model.AuditSession;
import com.albenex.pss.manager.model.Device;
import com.albenex.pss.manager.model.InstallationFlags;
import com.albenex.pss.manager.model.PssServerListener;
import com.albenex.pss.manager.model.Settings;
import com.albenex.pss.manager.model.filesystem.FileSpace;
import com.albenex.pss.manager.model.reports.ReportJob;
import com.albenex.pss.manager.model.reports.ReportType;
import com.albenex.pss.manager.model.reports.devices.ReportFileStore;
import com.albenex.pss.manager.model.vds.VdsSiteAccount;
import com.albenex.pss.manager.webserver.api.PssResourceContext;
import com.albenex.pss.spring.ApplicationContextHolder;

import java.io.File;
import java.nio.file.Files;
import java.time.Instant;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.springframework.util.FileSystemUtils;

public class ReportPipelineTest {
    /**
     * All audit timestamps and data ranges are offsets from this instant.
     */
    public static final Instant START = Instant.parse("2026-03-01T00:00:00Z");

    /**
     * These two settings make timestamps print as hours and minutes in UTC, so an entry 60 seconds
     * after START appears as "00:01".
     */
    private final TestServer server = new TestServer("reports.dateTimeFormat=HH:mm", "reports.useUtc=true");
    /**
     * The list is copy-on-write because listener callbacks can arrive on the report thread while
     * the test thread reads it.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();

    ReportPipelineTest() throws Exception {
        // JUnit builds a new instance for each test, so each test gets its own server, listener
        // and empty event list.
        server.logic.getServerListeners().addListener(new PssServerListener() {
            @Override
            public void reportJobAdded(ReportJob job) {
                events.add("added " + job.getName());
            }

            @Override
            public void reportJobUpdated(ReportJob job) {
                events.add("updated " + job.getName() + " " + job.getStatus());
            }

            @Override
            public void reportJobDeleted(ReportJob job) {
                events.add("deleted " + job.getName());
            }

            @Override
            public void reportJobProgress(ReportJob job, Integer percentComplete, String status) {
                // Only the status text is recorded, not the percentage, so assertions don't depend
                // on how progress steps are split.
                events.add("progress " + status);
            }
        });
    }

    @AfterEach
    void close() {
        server.close();
    }

    /** Hands the job to the report processor and waits until the report thread has finished it. */
    public static ReportJob run(TestServer server, ReportJob job) throws InterruptedException {
        // SYSTEM is passed as the audit session, so the test itself supplies no user for these
        // runs.
        server.bean(ReportProcessor.class).processReportJob(job, AuditSession.SYSTEM);
        // The loop polls up to 200 times at 100 ms intervals, about 20 seconds, and rereads the
        // job in a fresh db call each time to see status written by the report thread.
        for (int i = 0; i < 200; i++) {
            ReportJob stored = server.db(ctxt -> ctxt.getSession().get(ReportJob.class, job.getId()));
            if (stored.isReadyToView() || stored.isFailed()) return stored;
            Thread.sleep(100);
        }
        throw new AssertionError("report not finished");
    }

    public static String csv(ReportJob job) throws Exception {
        // Reads the report's CSV from the job's store directory using the file name the store
        // defines.
        return Files.readString(new File(job.getStoreDir(), ReportFileStore.CSV_FILE_NAME).toPath());
    }

    /**
     * Loads every row of the given entity type and applies the edit inside one db callback. The
     * tests rely on these edits being stored when the callback returns.
     */
    private void change(Class<?> type, Consumer<Object> change) {
        server.db(ctxt -> {
            // The HQL entity name is the class's simple name.
            ctxt.getSession().createQuery("from " + type.getSimpleName(), type).list().forEach(change);
            return null;
        });
    }

    /**
     * Counts audit entries of one template type, so the tests can check which kind of report
     * creation or deletion was logged.
     */
    private long audits(AuditTemplateType type) {
        return server.db(ctxt -> ctxt.getSession().createQuery("select count(e) from AuditEntry e where e.templateType = :t", Long.class)
                .setParameter("t", type).uniqueResult());
    }

    @Test
    void auditEntriesReportGoesFromJobToCsv() throws Exception {
        Device device = new Device();
        device.setShortId("D7");
        // Only the first entry passes the filter. The second has a different event type, the third
        // has no device, and the fourth lies 60 seconds before the range start.
        server.persist(device, new AuditEntry(Date.from(START.plusSeconds(60)), EventType.DEVICE_DOCK, device, null, null, "docked"),
                new AuditEntry(Date.from(START.plusSeconds(120)), EventType.DEVICE_UNDOCK_POOL, device, null, null, "undocked"),
                new AuditEntry(Date.from(START.plusSeconds(180)), EventType.DEVICE_DOCK, null, null, null, "other"),
                new AuditEntry(Date.from(START.minusSeconds(60)), EventType.DEVICE_DOCK, device, null, null, "before"));

        File copies = new File(server.dir, "copies");
        // Setting an auto-copy folder makes a finished report also be written there as
        // name-id.csv.
        change(Settings.class, settings -> ((Settings) settings).setReportAutoCopyFolder(copies.getPath()));
        // The filter JSON restricts results to device D7 and DEVICE_DOCK events within one hour
        // from START.
        ReportJob job = run(server, new ReportJob("docks", ReportType.AUDIT_ENTRIES, "{\"deviceShortId\":\"D7\",\"eventTypes\":[\"DEVICE_DOCK\"]}",
                START, START.plusSeconds(3600)));
        assertTrue(job.isReadyToView(), job.getReport());
        // The CSV is a quoted header plus one row. The User column is empty because the entry was
        // created without a user.
        assertEquals("\"Timestamp\",\"Event\",\"User\",\"Device\",\"Details\"\n\"00:01\",\"DEVICE_DOCK\",\"\",\"D7\",\"docked\"\n", csv(job));
        // The recorded job size equals the CSV file's length in bytes.
        assertEquals(new File(job.getStoreDir(), ReportFileStore.CSV_FILE_NAME).length(), job.getSize());
        assertEquals(csv(job), Files.readString(new File(copies, "docks-" + job.getId() + ".csv").toPath()));
        // A job with filter criteria is audited as REPORT_CREATE_FILTER, while the "{}" job below
        // is audited as REPORT_CREATE_NO_FILTER.
        assertEquals(1, audits(AuditTemplateType.REPORT_CREATE_FILTER));
        // containsAll is used instead of equality because other events may be interleaved with
        // these.
        assertTrue(events.containsAll(List.of("added docks", "progress Writing out report...", "updated docks READY")), events.toString());

        assertTrue(run(server, new ReportJob("all", ReportType.AUDIT_ENTRIES, "{}", START, START.plusSeconds(3600))).isReadyToView());
        assertEquals(1, audits(AuditTemplateType.REPORT_CREATE_NO_FILTER));
    }

    @Test
    void fullFileSpacePurgesTheOldestReportOrFailsTheJob() throws Exception {
        // A ready 900-byte report created ten days ago is the oldest candidate for purging.
        ReportJob old = new ReportJob("old", ReportType.AUDIT_ENTRIES, null, START, START);
        old.reportReady();
        old.setSize(900L);
        old.setCreated(new Date(System.currentTimeMillis() - 10L * 86400000));
        // Caps the file space at 1500 bytes and attaches the old report to it. The test expects
        // the next job to fit only after that report is purged.
        change(FileSpace.class, space -> {
            old.setFileSpace((FileSpace) space);
            ((FileSpace) space).setMaxBytes(1500);
        });
        server.persist(old);

        assertTrue(run(server, new ReportJob("fits after purge", ReportType.AUDIT_ENTRIES, null, START, START.plusSeconds(60))).isReadyToView());
        // The purged job row is gone and a single REPORT_DELETE audit records it.
        assertNull(server.db(ctxt -> ctxt.getSession().get(ReportJob.class, old.getId())));
        assertEquals(1, audits(AuditTemplateType.REPORT_DELETE));

        // With a 900-byte cap the next job fails with the not-enough-space report and never gets a
        // size.
        change(FileSpace.class, space -> ((FileSpace) space).setMaxBytes(900));
        ReportJob tooBig = run(server, new ReportJob("too big", ReportType.AUDIT_ENTRIES, null, START, START.plusSeconds(60)));
        assertTrue(tooBig.getReport().startsWith("There was not enough space"), tooBig.getReport());
        assertNull(tooBig.getSize());

        change(FileSpace.class, space -> ((FileSpace) space).setMaxBytes(100000));
        File reports = new File(server.dir, "data/reports");
        // Replacing the reports directory with a plain file makes folder creation fail. The
        // assertion ensures that both the delete and the file creation succeeded before the job
        // runs.
        assertTrue(FileSystemUtils.deleteRecursively(reports) && reports.createNewFile());
        ReportJob noFolder = run(server, new ReportJob("no folder", ReportType.AUDIT_ENTRIES, null, START, START.plusSeconds(60)));
        assertTrue(noFolder.getReport().startsWith("There was an error creating the folder"), noFolder.getReport());
        assertNull(noFolder.getSize());

        // A frozen file store fails the job with this exact report text.
        change(Settings.class, settings -> ((Settings) settings).setFileStoreFrozen(true));
        assertEquals("Error accessing filespaces", run(server, new ReportJob("frozen", ReportType.AUDIT_ENTRIES, null, START, START)).getReport());
    }

    @Test
    void jobsLeftGeneratingAreFailedOnceAtStart() {
        ReportJob generating = new ReportJob("stuck", ReportType.AUDIT_ENTRIES, null, START, START);
        // reportStarting leaves the job in the generating state, as if a previous run had stopped
        // mid-report.
        generating.reportStarting();
        VdsSiteAccount live = new VdsSiteAccount();
        live.setName("live");
        VdsSiteAccount deleted = new VdsSiteAccount();
        deleted.setDeleted(true);
        Device one = new Device();
        one.setShortId("D1");
        Device two = new Device();
        two.setShortId("D2");
        server.persist(generating, live, deleted, one, two, new AuditEntry(Date.from(START), EventType.DEVICE_DOCK, one, null, null, "in"),
                new AuditEntry(Date.from(START), EventType.DEVICE_UNDOCK_POOL, one, null, null, "out"),
                new AuditEntry(Date.from(START), EventType.DEVICE_DOCK, two, null, null, "in"));
        // Clearing the flag lets the startup step that fails generating jobs run again.
        change(InstallationFlags.class, flags -> ((InstallationFlags) flags).setMarkGeneratingReposrtAsFailed(false));
        change(Settings.class, settings -> ((Settings) settings).getDeletionPolicy().setIncidentRetentionConfigurationType(SAME_AS_OTHER_VIDEOS));

        // Initialising the context runs the startup work. Afterwards the stuck job reads "Set as
        // failed" and the flag is set back, so the step runs only once.
        ApplicationContextHolder.INSTANCE.init(server.logic, true);
        ReportJob failed = server.db(ctxt -> ctxt.getSession().get(ReportJob.class, generating.getId()));
        assertEquals("Set as failed", failed.getReport());
        assertTrue(server.db(ctxt -> ctxt.db.installationFlags.get()).isMarkGeneratingReposrtAsFailed());

        LegacyReportHelper helper = server.bean(LegacyReportHelper.class);
        // With false, deleted site accounts are left out; with true, both accounts are returned.
        assertEquals(List.of(live.getId()), helper.getVdsSiteAccounts(false).stream().map(VdsSiteAccount::getId).toList());
        assertEquals(2, helper.getVdsSiteAccounts(true).size());
        assertEquals(List.of("D1", "D2"), helper.getConfiguredDevices().stream().map(Device::getShortId).toList());
        // The test expects two, one per device, even though device one has two entries and none of
        // the entries has the event type passed in.
        assertEquals(2, helper.countDevicesWithReportAuditEntries(Date.from(START), new Date(), new AuditEntry.EventType[] {EventType.DEVICE_IN_FIELD}));
        assertEquals(SAME_AS_OTHER_VIDEOS, helper.getIncidentRetentionConfigurationType());
        ReportResourceFactory resources = server.bean(ReportResourceFactory.class);
        // Each factory method carries the given report id through to the resource it creates.
        assertEquals(5, resources.create(5, server.bean(PssResourceContext.class)).getReportId());
        assertEquals(6, resources.createScheduled(6, server.bean(PssResourceContext.class)).getReportId());
    }
}
