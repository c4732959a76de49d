/*
 * Runs three report types end to end against an in-process server and compares the CSV each
 * produces. Every case persists audit or availability rows around a fixed base instant and
 * requests a report for the first hour after it. It then checks which rows fall inside, how they
 * are ordered, and what the report fills in for gaps and open trips. The server is started with an
 * hours-and-minutes format in UTC, so timestamps in the expected CSV read as plain clock times.
 */
package com.albenex.pss.manager.model.reports;

import static com.albenex.pss.manager.logic.report.ReportPipelineTest.csv;
import static com.albenex.pss.manager.logic.report.ReportPipelineTest.run;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.albenex.pss.TestServer;
import com.albenex.pss.manager.model.AuditDeviceType;
import com.albenex.pss.manager.model.AuditEntry;
import com.albenex.pss.manager.model.AuditEntry.EventType;
import com.albenex.pss.manager.model.AuditLocation;
import com.albenex.pss.manager.model.AuditUser;
import com.albenex.pss.manager.model.Basestation;
import com.albenex.pss.manager.model.Device;
import com.albenex.pss.manager.model.DeviceAvailabilityHistory;

import java.time.Instant;
import java.util.Date;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class ReportHandlersTest {
	/**
	 * Base instant for every fixture; at(n) counts minutes from it, and each report below covers
	 * minutes 0 to 60.
	 */
	private static final Instant TEN = Instant.parse("2026-03-01T10:00:00Z");

	/**
	 * The short HH:mm format and UTC output keep the expected CSV free of dates and of the
	 * machine's time zone, so at(5) prints as 10:05.
	 */
	private final TestServer server = new TestServer("reports.dateTimeFormat=HH:mm", "reports.useUtc=true");

	/**
	 * The field initializer starts the server, so the constructor must declare its checked
	 * exception; close() shuts the server down after each case.
	 */
	ReportHandlersTest() throws Exception {
	}

	@AfterEach
	void close() {
		server.close();
	}

	private static Date at(int minutes) {
		return Date.from(TEN.plusSeconds(60L * minutes));
	}

	/**
	 * Runs the report through the shared pipeline helper and fails, with the report text as the
	 * message, if the job did not reach the ready-to-view state.
	 */
	private ReportJob report(ReportType type, int fromMinute, int toMinute) throws Exception {
		ReportJob job = run(server, new ReportJob(type.name(), type, null, at(fromMinute).toInstant(), at(toMinute).toInstant()));
		assertTrue(job.isReadyToView(), job.getReport());
		return job;
	}

	@Test
	void detailedUserMonitoringListsEachUserAtEachDockController() throws Exception {
		Basestation dockA = new Basestation("Dock A", null, true);
		Basestation dockB = new Basestation("Dock B", null, true);
		AuditUser alice = new AuditUser("alice", "Alice Smith", null, false);
		AuditUser bob = new AuditUser("bob", null, null, false);
		AuditUser carol = new AuditUser("carol", "Carol", null, false);
		// The entry at minute 90 lies outside the 0 to 60 window and must not add a row for carol
		// at Dock A.
		server.persist(dockA, dockB, alice, bob, carol,
				new AuditEntry(at(1), EventType.DEVICE_UNDOCK_POOL, null, alice, dockA, ""),
				new AuditEntry(at(2), EventType.DEVICE_DOCK, null, alice, dockA, ""),
				new AuditEntry(at(3), EventType.DEVICE_UNDOCK_POOL, null, bob, dockA, ""),
				new AuditEntry(at(4), EventType.DEVICE_UNDOCK_POOL, null, bob, dockB, ""),
				new AuditEntry(at(5), EventType.DEVICE_UNDOCK_POOL, null, carol, dockB, ""),
				new AuditEntry(at(90), EventType.DEVICE_UNDOCK_POOL, null, carol, dockA, "outside the range"));
		// One row per user per dock controller, however many events there are: alice both undocks
		// and docks at Dock A but appears once. A user with a full name is shown by that name,
		// while bob, whose full name is null, is shown by username. Rows are grouped by dock, and
		// within Dock B "Carol" comes before "bob".
		assertEquals("\"Dock Controller\",\"User\"\n\"Dock A\",\"Alice Smith\"\n\"Dock A\",\"bob\"\n\"Dock B\",\"Carol\"\n\"Dock B\",\"bob\"\n",
				csv(report(ReportType.SCOTRAIL_DETAILED_USER_MONITOR, 0, 60)));
	}

	@Test
	void deviceAvailabilityWritesZeroRowsAfterGaps() throws Exception {
		AuditLocation north = new AuditLocation();
		north.setName("North");
		AuditLocation south = new AuditLocation();
		south.setName("South");
		// North has samples at minutes 0 and 8, South only at minute 2, and the North sample at
		// minute 70 falls outside the report window.
		server.persist(north, south, new DeviceAvailabilityHistory(at(0), north, 1, 2, 3, 4),
				new DeviceAvailabilityHistory(at(2), south, 5, 6, 7, 8),
				new DeviceAvailabilityHistory(at(8), north, 2, 2, 2, 2),
				new DeviceAvailabilityHistory(at(70), north, 9, 9, 9, 9));
		List<String> lines = List.of(csv(report(ReportType.DEVICE_AVAILABILITY, 0, 60)).split("\n"));
		assertEquals("\"Location\",\"Timestamp\",\"Busy\",\"Charging\",\"Minimum Available\",\"Assigned\"", lines.get(0));
		assertEquals(List.of("\"North\",\"10:00\",\"1\",\"2\",\"3\",\"4\"", "\"South\",\"10:02\",\"5\",\"6\",\"7\",\"8\""), lines.subList(1, 3));
		// Each zero row sits five minutes after a location's previous sample: North at 10:00 gives
		// 10:05, and South at 10:02 gives 10:07. These two may come in either order, so only their
		// presence is checked.
		assertTrue(lines.subList(3, 5).containsAll(List.of("\"North\",\"10:05\",\"0\",\"0\",\"0\",\"0\"", "\"South\",\"10:07\",\"0\",\"0\",\"0\",\"0\"")));
		// The last in-range North sample at 10:08 is followed by a zero row at 10:13, though no
		// later sample exists in the window. The out-of-range sample at minute 70 adds nothing,
		// which leaves a header plus six rows.
		assertEquals(List.of("\"North\",\"10:08\",\"2\",\"2\",\"2\",\"2\"", "\"North\",\"10:13\",\"0\",\"0\",\"0\",\"0\""), lines.subList(5, 7));
		assertEquals(7, lines.size());
	}

	@Test
	void deviceFieldTripsFollowTheTripRules() throws Exception {
		Device[] devices = new Device[5];
		for (int i = 0; i < devices.length; i++) {
			devices[i] = new Device();
			devices[i].setShortId("D" + (i + 1));
			// Only the third device, D3, is a V700; the rest are M500, so the V700 trip below is
			// judged by its own rule.
			devices[i].setDeviceType(i == 2 ? AuditDeviceType.V700 : AuditDeviceType.M500);
		}
		AuditUser dave = new AuditUser("dave", null, null, false);
		Basestation dock = new Basestation("Dock", null, true);
		server.persist(dave, dock, devices[0], devices[1], devices[2], devices[3], devices[4]);
		// Five trips: D1 starts ten minutes before the window and ends inside it, D2 lasts two
		// minutes, D3 lasts one minute on a V700, D4 never docks, and D5 runs 45 minutes from
		// minute 0.
		server.persist(new AuditEntry(at(-10), EventType.DEVICE_UNDOCK_POOL, devices[0], dave, dock, "begun before"),
				new AuditEntry(at(20), EventType.DEVICE_DOCK, devices[0], null, dock, ""),
				new AuditEntry(at(5), EventType.DEVICE_UNDOCK_PERMANENT, devices[1], dave, dock, ""),
				new AuditEntry(at(7), EventType.DEVICE_DOCK, devices[1], null, dock, "shorter than its minimum"),
				new AuditEntry(at(10), EventType.DEVICE_UNDOCK_MANUAL, devices[2], dave, dock, ""),
				new AuditEntry(at(11), EventType.DEVICE_DOCK, devices[2], null, dock, "short V700 trip"),
				new AuditEntry(at(30), EventType.DEVICE_UNDOCK_ALLOCATED, devices[3], dave, dock, "still open"),
				new AuditEntry(at(0), EventType.DEVICE_UNDOCK_MASS, devices[4], dave, dock, ""),
				new AuditEntry(at(45), EventType.DEVICE_DOCK, devices[4], null, dock, ""));
		// The dock columns print the basestation's numeric id rather than its name, so the
		// expected text is built from that id.
		String dockId = String.valueOf(dock.getId());
		// D1 is kept although it began before the window, and its 30-minute duration counts from
		// 09:50. D2 and D3 are dropped as too short, and D4 has no end dock, end time or duration.
		// Rows follow start time: 09:50, 10:00, 10:30.
		assertEquals("\"User\",\"Device\",\"Start Dock\",\"End Dock\",\"Start Location\",\"End Location\",\"Start\",\"End\",\"Duration\"\n"
				+ "\"dave\",\"D1\",\"" + dockId + "\",\"" + dockId + "\",\"\",\"\",\"09:50\",\"10:20\",\"00:30:00\"\n"
				+ "\"dave\",\"D5\",\"" + dockId + "\",\"" + dockId + "\",\"\",\"\",\"10:00\",\"10:45\",\"00:45:00\"\n"
				+ "\"dave\",\"D4\",\"" + dockId + "\",\"\",\"\",\"\",\"10:30\",\"\",\"\"\n", csv(report(ReportType.DEVICE_FIELD_TRIP, 0, 60)));
	}
}
