/*
 * Builds an old-layout H2 database by hand and runs one upgrader against it as a dry run, checking
 * that nothing changed. It then starts and closes a TestServer on the same database and checks the
 * migrated rows. A second start must leave those rows as they are, and the runner must then find
 * no applicable upgrade. A fresh, empty database must also have none.
 */
package com.albenex.pss.manager.db.upgrade;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.albenex.pss.TestServer;
import com.albenex.pss.manager.schema.Sql;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.junit.jupiter.api.Test;

class UpgradeRunnerTest {

    private static List<String> rows(Connection connection, String sql) throws SQLException {
        List<String> rows = new ArrayList<>();
        try (ResultSet rs = connection.createStatement().executeQuery(sql)) {
            while (rs.next()) {
                List<String> values = new ArrayList<>();
                for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) values.add(String.valueOf(rs.getObject(i)));
                rows.add(String.join("|", values));
            }
        }
        return rows;
    }

    @Test
    void upgradesAnOlderDatabaseOnceAndAFreshOneNever() throws Exception {
        // A named database with DB_CLOSE_DELAY=-1 keeps its tables between this connection and the
        // ones the TestServer opens on the same url.
        String url = "jdbc:h2:mem:" + UUID.randomUUID() + ";DB_CLOSE_DELAY=-1";
        try (Connection old = DriverManager.getConnection(url, "sa", "")) {
            // The sequence starts at 100, which is why the migrated camera ids start at 100.
            for (String sql : List.of("create sequence hibernate_sequence2 start with 100",
                    "create table vehicle_network_profile (id bigint primary key, version bigint not null, name varchar(255),"
                            + " ip_camera1_enabled boolean, ip_camera1_ip_address varchar(255), ip_camera1_username varchar(255),"
                            + " ip_camera1_password varchar(255), ip_camera1_stream_port int, ip_camera1_stream_uri varchar(255),"
                            + " ip_camera2_enabled boolean, ip_camera2_ip_address varchar(255), ip_camera2_username varchar(255),"
                            + " ip_camera2_password varchar(255), ip_camera2_stream_port int, ip_camera2_stream_uri varchar(255))",
                    "insert into vehicle_network_profile values (1, 0, 'one', true, '10.0.0.1', 'u1', 'p1', 554, '/s1', false, null, null, null, null, null)",
                    "insert into vehicle_network_profile values (2, 0, 'both', true, '10.0.0.2', 'u2', 'p2', 555, '/s2', true, '10.0.0.3', 'u3', 'p3', null, '/s3')",
                    "insert into vehicle_network_profile values (3, 0, 'none', false, '10.0.0.4', null, null, null, null, false, null, null, null, null, null)",
                    "create table settings (id bigint primary key, version bigint not null, reports_auto_delete_min_age int not null)",
                    "insert into settings values (4, 0, 3)",
                    "create table transcript_job (id bigint primary key, version bigint not null, status varchar(20))",
                    "insert into transcript_job values (5, 0, 'COMPLETE')",
                    "create table installation_flags (id bigint primary key, version bigint not null, mark_generating_reposrt_as_failed boolean)",
                    "insert into installation_flags values (6, 0, true)")) {
                old.createStatement().execute(sql);
            }

            // The Sql built with true as its third argument is the one named dryRun. The check
            // below shows that executing it after both upgrader phases changes nothing.
            Sql dryRun = new Sql(null, old, true);
            AddVehicleNetworkProfileIpCamera upgrader = new AddVehicleNetworkProfileIpCamera();
            upgrader.doPreUpgradeOperations(dryRun);
            upgrader.doPostUpgradeOperations(dryRun);
            dryRun.execute();
            // Four PUBLIC tables and a sequence base value still at 100 show that no table was
            // created and no id was drawn.
            assertEquals(List.of("4|100"), rows(old, "select (select count(*) from information_schema.tables where table_schema = 'PUBLIC'),"
                    + " base_value from information_schema.sequences where sequence_name = 'HIBERNATE_SEQUENCE2'"));

            // The server takes the later db.url. Starting and closing it is what migrates the
            // data, as the checks below show.
            new TestServer("db.url=" + url).close();
            List<String> cameras = rows(old, "select id, ordinal_number, ip_address, username, password, stream_port, stream_uri, device_type,"
                    + " version, vehicle_network_profile_id from vehicle_network_profile_ip_camera order by id");
            // Profile 1 gets camera 100 with ordinal 1. Profile 2 gets cameras 101 and 102 with
            // ordinals 1 and 2. Profile 3 has both cameras disabled and gets none. Camera 2's null
            // stream port is stored as 0.
            assertEquals(List.of("100|1|10.0.0.1|u1|p1|554|/s1|0|0|1", "101|1|10.0.0.2|u2|p2|555|/s2|0|0|2", "102|2|10.0.0.3|u3|p3|0|/s3|0|0|2"), cameras);
            // The new settings column holds "N.N.", and the existing minimum age of 3 is kept.
            assertEquals(List.of("N.N.|3"), rows(old, "select unassigned_recording_username, reports_auto_delete_min_age from settings"));
            // The new flag is false, and the existing mark_generating_reposrt_as_failed value
            // stays true.
            assertEquals(List.of("false|true"), rows(old, "select created_transcription_files_from_metadata, mark_generating_reposrt_as_failed from installation_flags"));
            // The existing job gets the new transcript_file_id column, set to null.
            assertEquals(List.of("null"), rows(old, "select transcript_file_id from transcript_job"));

            // After migration no upgrade applies, and a second start leaves the camera rows as
            // they were, so the upgrade runs only once.
            assertEquals(List.of(), new UpgradeRunner(old).getApplicable());
            new TestServer("db.url=" + url).close();
            assertEquals(cameras, rows(old, "select id, ordinal_number, ip_address, username, password, stream_port, stream_uri, device_type,"
                    + " version, vehicle_network_profile_id from vehicle_network_profile_ip_camera order by id"));
        }
        // A database with a unique name and no tables has no applicable upgrade.
        try (Connection fresh = DriverManager.getConnection("jdbc:h2:mem:" + UUID.randomUUID(), "sa", "")) {
            assertEquals(List.of(), new UpgradeRunner(fresh).getApplicable());
        }
    }
}
