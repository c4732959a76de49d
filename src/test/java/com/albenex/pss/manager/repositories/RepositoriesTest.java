/*
 * Exercises the entity repositories against an in-process server, covering both their wiring and
 * their queries. The resolver must map every repository interface to an implementation, and the
 * factory must open each one. Then groups of entities are persisted around a fixed base instant,
 * and the report, video, user, geo-fix, audit and basestation queries are checked against counts
 * and orderings worked out from those fixtures. Each case gets a fresh server from the field
 * initializer, and repositories are opened in try-with-resources so each is closed before the case
 * ends.
 */
package com.albenex.pss.manager.repositories;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.albenex.pss.TestServer;
import com.albenex.pss.manager.db.dao.AuditEntryDao;
import com.albenex.pss.manager.model.AuditEntry;
import com.albenex.pss.manager.model.AuditEntry.EventType;
import com.albenex.pss.manager.model.AuditEntryFilter;
import com.albenex.pss.manager.model.AuditUser;
import com.albenex.pss.manager.model.Basestation;
import com.albenex.pss.manager.model.Device;
import com.albenex.pss.manager.model.Device_;
import com.albenex.pss.manager.model.GeoFix;
import com.albenex.pss.manager.model.GeoFixEntry;
import com.albenex.pss.manager.model.Incident;
import com.albenex.pss.manager.model.VideoFile;
import com.albenex.pss.manager.model.VideoFileFilter;
import com.albenex.pss.manager.model.VideoFileSortOrder;
import com.albenex.pss.manager.model.custom_fields.CustomField;
import com.albenex.pss.manager.model.reports.ReportJob;
import com.albenex.pss.manager.model.reports.ReportType;
import com.albenex.pss.manager.model.reports.userassignment.AssignmentReport;
import com.albenex.pss.manager.model.search.PagedSearchResults;
import com.albenex.pss.manager.model.search.PagedSearchSpec;
import com.albenex.pss.manager.model.users.PssRole;
import com.albenex.pss.manager.model.users.PssUser;
import com.albenex.pss.manager.model.users.PssUserOrGroup;
import com.albenex.pss.manager.repositories.impl.DeviceSavedSearchRepositoryImpl;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class RepositoriesTest {
    /**
     * Every repository interface whose resolution and creation is checked; an interface left off
     * this list is not covered by the first case.
     */
    private static final List<Class<? extends EntityRepository<?>>> CONTRACTS = List.of(AssetFileRepository.class, AuditEntryRepository.class,
            AuditLocationRepository.class, AuditUserRepository.class, BasestationRepository.class, BatteryStatusEventRepository.class,
            ChargeEntryRepository.class, CustomFieldRepository.class, CustomReportScheduleRepository.class, DeviceAvailabilityHistoryRepository.class,
            DeviceRepository.class, DeviceSavedSearchRepository.class, DockControllerSavedSearchRepository.class, ExportJobRepository.class,
            GeoFixEntryRepository.class, GridCoreRepository.class, GridWorkerRepository.class, IncidentRepository.class,
            InstallationFlagsRepository.class, PssUserAndGroupRepository.class, PssUserRepository.class, ReportRepository.class,
            ThemeResourceRepository.class, UserPairingProfileRepository.class, VdsSiteAccountRepository.class, VdsSiteExportRepository.class,
            VideoFileRepository.class);

    private final TestServer server = new TestServer();
    /**
     * Taken from the server built just above, so field order matters: the factory bean cannot be
     * looked up before the server exists.
     */
    private final EntityRepositoryFactory factory = server.bean(EntityRepositoryFactory.class);

    RepositoriesTest() throws Exception {
    }

    @AfterEach
    void close() {
        server.close();
    }

    /**
     * Minutes relative to a fixed base instant; negative values give times before it, and 60 gives
     * one hour after.
     */
    static Date at(int minutes) {
        return Date.from(Instant.parse("2026-03-01T10:00:00Z").plusSeconds(minutes * 60L));
    }

    @Test
    @SuppressWarnings({"unchecked", "rawtypes"})
    void resolverAndFactoryGiveWorkingRepositoriesAndDeviceMetamodelIsFilled() throws Exception {
        DefaultEntityRepositoryResolver resolver = new DefaultEntityRepositoryResolver();
        for (Class<? extends EntityRepository<?>> contract : CONTRACTS) {
            // The raw Class cast lets resolve accept each bounded contract type. The resolved
            // class must implement its contract, and opening and closing a read-only repository
            // for it must not throw.
            assertTrue(contract.isAssignableFrom(resolver.resolve((Class) contract)), contract.getName());
            factory.createReadOnly(contract).close();
        }
        assertEquals(DeviceSavedSearchRepositoryImpl.class, resolver.resolve((Class) DeviceSavedSearchRepository.class));
        // The generic base interface has no implementation of its own, so resolving it must fail.
        assertThrows(RuntimeException.class, () -> resolver.resolve((Class) EntityRepository.class));
        try (InstallationFlagsRepository flags = factory.create(InstallationFlagsRepository.class)) {
            // The installation flags row must already exist on a freshly started server.
            assertNotNull(flags.get());
        }
        // Static metamodel attributes on Device_ are read by reflection, and every volatile one
        // must have been set once the server is up.
        for (Field field : Device_.class.getDeclaredFields()) {
            if (Modifier.isVolatile(field.getModifiers())) assertNotNull(field.get(null), field.getName());
        }
    }

    @Test
    void reportQueries() {
        ReportJob oldReady = new ReportJob("old", ReportType.AUDIT_ENTRIES, null, Instant.EPOCH, Instant.EPOCH);
        oldReady.reportReady();
        // Ten days old, which puts it past the 7-day purge age but within the 30-day one.
        oldReady.setCreated(new Date(System.currentTimeMillis() - 10L * 86400000));
        ReportJob newReady = new ReportJob("new", ReportType.AUDIT_ENTRIES, null, Instant.EPOCH, Instant.EPOCH);
        newReady.reportReady();
        ReportJob pending1 = new ReportJob("p1", ReportType.AUDIT_ENTRIES, null, Instant.EPOCH, Instant.EPOCH);
        // The pending jobs are created one minute apart, so p2, created at minute 0, is the older
        // of the two.
        pending1.setCreated(at(1));
        ReportJob pending2 = new ReportJob("p2", ReportType.AUDIT_ENTRIES, null, Instant.EPOCH, Instant.EPOCH);
        pending2.setCreated(at(0));
        server.db(ctxt -> {
            // Only the two ready jobs are attached to the existing "reports" file space, which is
            // loaded in the same session that persists them.
            com.albenex.pss.manager.model.filesystem.FileSpace reports = ctxt.getSession()
                    .createQuery("from FileSpace where name = 'reports'", com.albenex.pss.manager.model.filesystem.FileSpace.class).uniqueResult();
            oldReady.setFileSpace(reports);
            newReady.setFileSpace(reports);
            List.of(oldReady, newReady, pending1, pending2).forEach(ctxt.getSession()::persist);
            return null;
        });
        try (ReportRepository repo = factory.createOuter(ReportRepository.class, true)) {
            // The next pending job is the oldest pending one, p2, not the first one persisted.
            assertEquals("p2", repo.getNextPending().getName());
            // With an age of 7 or 0 days the old ready job is the candidate, ahead of the new one;
            // with 30 days none qualifies, so null is returned.
            assertEquals("old", repo.getAutopurgeCandidate(7).getName());
            assertEquals("old", repo.getAutopurgeCandidate(0).getName());
            assertNull(repo.getAutopurgeCandidate(30));
            assertEquals("new", repo.getLocked(newReady).getName());
            // Two ready jobs plus two pending jobs makes four.
            assertEquals(4, repo.find().size());
            // With the old job's id as the first criteria value, only the newer job in that file
            // space is returned.
            assertEquals(List.of("new"), repo.find(oldReady.getFileSpace(), 5,
                    new com.albenex.pss.manager.db.ObjectIdCriteria(oldReady.getId(), null)).stream().map(ReportJob::getName).toList());
        }
    }

    /**
     * Builds an unsaved video whose filename is the urn plus ".mp4", which the lookup by device
     * and filename below relies on; minute is relative to at().
     */
    private VideoFile video(String urn, Device device, PssUserOrGroup operator, int minute, double seconds, long size, String recording) {
        VideoFile video = new VideoFile();
        video.setUrn(urn);
        video.setFilename(urn + ".mp4");
        video.setDevice(device);
        video.setOperator(operator);
        video.setStartTime(at(minute));
        video.setDurationInSeconds(seconds);
        video.setSize(size);
        video.setRecordingUuid(recording);
        return video;
    }

    @Test
    void videoQueries() {
        PssRole officers = new PssRole();
        PssUser alice = new PssUser();
        alice.setUsername("alice");
        alice.setRole(officers);
        PssUser bob = new PssUser();
        bob.setUsername("bob");
        bob.setRole(officers);
        // bob is set to create video shares for alice, which findCreateVideoSharesFor(alice) later
        // returns.
        bob.setCreateVideoSharesFor(alice);
        Device d1 = new Device();
        d1.setShortId("D1");
        Device d2 = new Device();
        d2.setShortId("D2");
        VideoFile v1 = video("v1", d1, alice, 0, 10, 100, "rec-1");
        VideoFile v2 = video("v2", d2, alice, 5, 20, 200, "rec-1");
        // v3 is marked for deletion, v4 is incomplete, v5 is archived, v6 has no device, and v7
        // starts at minute 600, outside the one-hour window used below.
        VideoFile deleted = video("v3", d1, bob, 10, 40, 400, null);
        deleted.setDeletionRequestTimeStamp(new Date());
        VideoFile incomplete = video("v4", d1, alice, 15, 80, 800, null);
        incomplete.setIncomplete(true);
        VideoFile archived = video("v5", d2, bob, 20, 160, 1600, null);
        archived.setArchived(true);
        VideoFile imported = video("v6", null, alice, 25, 320, 3200, null);
        VideoFile outside = video("v7", d1, alice, 600, 640, 6400, null);
        Incident shared = new Incident("case", true);
        shared.getVideos().add(v2);
        // v2 belongs to an incident, while v1 carries the custom field value "INC-1" that the
        // incident-count query looks up.
        v2.setTimesAddedToIncident(2);
        CustomField incidentNumber = server.persist(new CustomField());
        v1.getCustomFieldValues().put(incidentNumber, "INC-1");
        server.persist(officers, alice, bob, d1, d2, v1, v2, deleted, incomplete, archived, imported, outside, shared);

        try (VideoFileRepository repo = factory.createReadOnly(VideoFileRepository.class)) {
            Date from = at(0);
            Date to = at(60);
            // With both flags false, only v1, v2 and v5 count in minutes 0 to 60. Their durations
            // give 10 + 20 + 160 = 190, and their sizes give 100 + 200 + 1600 = 1900.
            assertEquals(3, repo.count(from, to, false, false));
            assertEquals(5, repo.count(from, to, true, true));
            assertEquals(190, repo.sumDuration(from, to, false, false));
            assertEquals(1900, repo.sumSize(from, to, false, false, true));
            // The last sumSize flag decides whether archived v5 is included; without it the size
            // is 100 + 200 = 300.
            assertEquals(300, repo.sumSize(from, to, false, false, false));
            assertEquals(1900, repo.sumRecordingsSize(from, to));
            assertEquals(190, repo.sumRecordingsDuration(from, to));
            // The counted videos involve operators alice and bob and devices D1 and D2.
            assertEquals(2, repo.countOperators(from, to));
            assertEquals(2, repo.countDevices(from, to));
            assertEquals(4, repo.countRecordings(from, to));

            VideoFileFilter filter = new VideoFileFilter();
            filter.device = d1;
            filter.includeDeleted = true;
            // Filtering by D1 with deleted videos included yields v7, v3 and v1, leaving out
            // incomplete v4, so the total is three. Page index 1 of size 1 in newest-first order
            // is therefore v3.
            PagedSearchResults<VideoFile> page = repo.find(filter, VideoFileSortOrder.NEWEST_FIRST, new PagedSearchSpec(1, 1));
            assertEquals(3, page.totalCount);
            assertEquals(List.of("v3"), page.results.stream().map(VideoFile::getUrn).toList());
            // v1 and v2 share recording rec-1, so both are returned, including the video passed
            // in.
            assertEquals(List.of("v1", "v2"), repo.findInSameRecording(v1, false, false).stream().map(VideoFile::getUrn).toList());
            // The unjoined variant leaves out the video passed in, so only v2 remains.
            assertEquals(List.of("v2"), repo.findUnjoinedVideoFilesInSameRecording(v1, null, false).stream().map(VideoFile::getUrn).toList());
            // The deleted v3 is not found by urn with these flags, yet the lookup by device and
            // filename with the first flag true returns it.
            assertNull(repo.find("v3", false, true));
            assertEquals("v3", repo.find(d1, "v3.mp4", true, false).getUrn());
            // Of the two ids given, only v1 is returned.
            assertEquals(List.of("v1"), repo.filterAssociatedVideos(List.of(v1.getId(), v2.getId())).stream().map(VideoFile::getUrn).toList());
            // Only v1 has "INC-1" in the custom field and lies in the window.
            assertEquals(1, repo.managementHighLevelSummaryReportCountVideosInIncident(from, to, incidentNumber, "INC-1"));
            assertEquals(7, repo.managementHighLevelSummaryReportCountVideosAddedToIncidentAfterTimes(null, null));
            List<String> summary = new ArrayList<>();
            // Reuses the D1 filter. alice has v1 and v7 on D1, two videos totalling 10 + 640 = 650
            // seconds, and bob has the deleted v3 with 40 seconds.
            repo.createOperatorRecorderSummary(filter, row -> summary.add(row.operator + "/" + row.device + "/" + row.videoCount + "/" + row.totalDurationSeconds));
            assertEquals(List.of("alice/D1/2/650.0", "bob/D1/1/40.0"), summary);
            List<String> all = new ArrayList<>();
            // Every stored video is visited in persist order, including deleted, archived and
            // out-of-window ones.
            repo.processAll(2, video -> all.add(video.getUrn()));
            assertEquals(List.of("v1", "v2", "v3", "v4", "v5", "v6", "v7"), all);
        }
        try (PssUserAndGroupRepository users = factory.createReadOnly(PssUserAndGroupRepository.class)) {
            assertEquals(List.of("bob"), users.findCreateVideoSharesFor(alice).stream().map(PssUserOrGroup::getUsername).toList());
            // In minutes 0 to 12 both officers have videos (alice has v1 and v2, bob has the
            // deleted v3), so both are active. In minutes 21 to 30 only alice's v6 at minute 25
            // falls inside.
            var counts = users.getInfoForManagementHighLevelSummaryReport(officers, at(0), at(12));
            assertEquals(2, counts.users);
            assertEquals(2, counts.activeUsers);
            assertEquals(1, users.getInfoForManagementHighLevelSummaryReport(officers, at(21), at(30)).activeUsers);
        }
        GeoFixEntry first = new GeoFixEntry(d1, at(1), new GeoFix(51.5, -0.1), null);
        GeoFixEntry second = new GeoFixEntry(d1, at(2), new GeoFix(51.6, -0.2), null);
        try (GeoFixEntryRepository geo = factory.create(GeoFixEntryRepository.class)) {
            // Three entries are merged in unsorted order, two of them at the same minute, and only
            // two are kept afterwards.
            geo.mergeVideoFileEntries(v1, List.of(second, first, new GeoFixEntry(d1, at(2), new GeoFix(0, 0), null)));
            geo.saveChanges();
            assertEquals(2, geo.find(v1, null).size());
            Map<VideoFile, GeoFix> starts = geo.getStartCoordinatesForVideos(List.of(v1, v2));
            // The start coordinate is the fix at minute 1, the earliest one for v1; v2 has no
            // fixes and so has no map entry.
            assertEquals(51.5, starts.get(v1).getLatitude());
            assertEquals(1, starts.size());
        }
    }

    @Test
    void auditQueries() {
        Device d1 = new Device();
        d1.setShortId("D1");
        Device d2 = new Device();
        d2.setShortId("D2");
        Device dockDevice = new Device();
        AuditUser carol = new AuditUser("carol", "Carol", "North", false);
        // Dock A is tied to dockDevice and is local; Dock B has no device and is not local, which
        // the basestation lookups at the end rely on.
        Basestation local = new Basestation("Dock A", dockDevice, true);
        Basestation remote = new Basestation("Dock B", null, false);
        server.persist(d1, d2, dockDevice, carol, local, remote,
                new AuditEntry(at(-30), EventType.DEVICE_UNDOCK_POOL, d2, carol, local, "before"),
                new AuditEntry(at(5), EventType.DEVICE_UNDOCK_ALLOCATED, d1, carol, local, "out"),
                new AuditEntry(at(10), EventType.RECORDER_USER_START, d1, carol, null, "rec"),
                new AuditEntry(at(20), EventType.DEVICE_DOCK, d2, carol, remote, "back"),
                new AuditEntry(at(30), EventType.DEVICE_DOCK, d1, carol, remote, "in"),
                new AuditEntry(at(90), EventType.DEVICE_UNDOCK_MANUAL, d1, carol, local, "later"));
        try (AuditEntryRepository repo = factory.createReadOnly(AuditEntryRepository.class);
             BasestationRepository basestations = factory.createReadOnly(BasestationRepository.class)) {
            assertEquals(1, repo.countNonVideoAuditEntries(at(0), at(60), EventType.RECORDER_USER_START));
            // Four entries fall in minutes 0 to 60, and DEVICE_IN_FIELD counts all but the
            // recorder start. None of them concern a video, so the video count is zero.
            assertEquals(3, repo.countNonVideoAuditEntries(at(0), at(60), EventType.DEVICE_IN_FIELD));
            assertEquals(0, repo.countVideoAuditEntries(at(0), at(60), EventType.DEVICE_IN_FIELD));
            // Of D1's entries in minutes 0 to 100, only "in" matches the text "I", which shows the
            // match ignores case.
            AuditEntryFilter filter = new AuditEntryFilter.Builder().setRange(at(0), at(100)).setDeviceShortId("D1").setText("I").build();
            PagedSearchResults<AuditEntry> found = repo.find(filter, AuditEntryDao.AuditOrder.NEWEST_FIRST, new PagedSearchSpec(0, 10));
            assertEquals(List.of("in"), found.results.stream().map(AuditEntry::getText).toList());
            // Two dock entries name Dock B, "back" at minute 20 and "in" at minute 30; the later
            // one is returned.
            assertEquals("in", repo.findByBasestationIdAndEventType(remote, EventType.DEVICE_DOCK).getText());
            PagedSearchSpec secondPage = new PagedSearchSpec(1, 1);
            List<String> processed = new ArrayList<>();
            // Oldest first, the dock entries are "back" then "in", so page 1 of size 1 holds "in";
            // the total count of two is written back into the page spec.
            repo.process(new AuditEntryFilter.Builder().setEventTypes(List.of(EventType.DEVICE_DOCK)).build(),
                    AuditEntryDao.AuditOrder.OLDEST_FIRST, secondPage, true, entry -> processed.add(entry.getText()));
            assertEquals(List.of("in"), processed);
            assertEquals(2, secondPage.totalCount);
            processed.clear();
            // Only the first two entries in time order are passed on: "before" at minute -30 and
            // "out" at minute 5.
            repo.processEntriesWithLimitedCapacities(java.time.LocalDate.of(2026, 3, 1), java.time.LocalDate.of(2026, 3, 1), 2,
                    entry -> processed.add(entry.getText()));
            assertEquals(List.of("before", "out"), processed);

            AssignmentReport report = new AssignmentReport(at(0), at(120));
            repo.getAssignmentReportDeviceInFieldEvents(report);
            // D2's undock happened before the report window, so its start event is looked up and
            // added by hand before the rows are built.
            report.startEvents.put(d2.getId(), repo.getStartEventForDevice(d2.getId(), at(0)));
            repo.iterateAssignmentReportRows(report);
            assertEquals(2, report.rows.size());
            // The first row is D1's trip from the allocated undock at minute 5 to the dock at
            // minute 30. Its group comes from carol's third constructor argument, and its
            // outstation is Dock A, where the trip began.
            assertEquals(at(5), report.rows.get(0).fieldStartTime);
            assertEquals(at(30), report.rows.get(0).fieldEndTime);
            assertEquals("North", report.rows.get(0).groupName);
            assertEquals(local.getId(), report.rows.get(0).outstationId);
            // The second row has no field end time.
            assertNull(report.rows.get(1).fieldEndTime);

            // Only Dock B is non-local, and Dock A is found through the id of the device it was
            // built with.
            assertEquals(List.of("Dock B"), basestations.findNonLocal().stream().map(Basestation::getName).toList());
            assertEquals("Dock A", basestations.find(dockDevice.getId()).getName());
        }
    }
}
