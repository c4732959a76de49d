/*
 * Decides, when constructed, which of a fixed list of schema upgraders a database still needs, by
 * asking the JDBC metadata whether the objects and columns they add already exist. runPreUpgrade
 * and runPostUpgrade then queue each chosen upgrader's SQL into one Sql batch and run it. Both use
 * the list chosen in the constructor, so they see the same upgraders in the same order.
 */
package com.albenex.pss.manager.db.upgrade;

import com.albenex.pss.manager.schema.DefaultValueSet;
import com.albenex.pss.manager.schema.SimpleUpgrader;
import com.albenex.pss.manager.schema.Sql;
import com.albenex.pss.util.Log;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Runs the applicable schema upgraders in a fixed order on a database that already has tables:
 * runPreUpgrade before Hibernate's schema update, runPostUpgrade after it.
 */
public class UpgradeRunner {
    private static final Log LOG = Log.makeLog();

    private final Connection connection;
    private final List<SimpleUpgrader> applicable = new ArrayList<>();

    public UpgradeRunner(Connection connection) throws SQLException {
        this.connection = connection;
        // The pattern % matches any table, so a database without tables gets no upgraders, and
        // both run methods then only execute an empty batch.
        if (!exists("%", null)) return;
        // This list order is the order the upgraders run in, so one that depends on another must
        // come after it.
        for (SimpleUpgrader upgrader : List.of(new AddVehicleNetworkProfileIpCamera(),
                new AddUnassignedRecordingUsernameToSettings(), new AddTranscriptFileToTranscriptJob())) {
            if (applies(upgrader)) applicable.add(upgrader);
        }
    }

    public List<SimpleUpgrader> getApplicable() {
        return applicable;
    }

    public void runPreUpgrade() throws SQLException {
        Sql sql = new Sql(LOG, connection, false);
        for (SimpleUpgrader upgrader : applicable) {
            LOG.info("Upgrading with %s: adds %s, reconstrains %s", upgrader.getClass().getSimpleName(),
                    Arrays.toString(upgrader.getNamesOfAddedObjects()), Arrays.toString(upgrader.getNamesOfReconstrainedTables()));
            upgrader.doPreUpgradeOperations(sql);
        }
        // All queued pre-upgrade statements run together, only after every applicable upgrader has
        // added its own.
        sql.execute();
    }

    /** Existing rows get each default value, then the upgrader's own post operations run. */
    public void runPostUpgrade() throws SQLException {
        Sql sql = new Sql(LOG, connection, false);
        for (SimpleUpgrader upgrader : applicable) {
            for (DefaultValueSet.DefaultValueEntry entry : upgrader.getDefaultValues().getEntries()) {
                // Entries with a null default only count toward applies. For others, table T,
                // column C and default 0 give UPDATE T SET C = 0 WHERE C IS NULL, filling rows
                // that existed before the column did. The default is pasted in as SQL text, so a
                // string default must carry its own quotes.
                if (entry.defaultValue != null) {
                    sql.addUpdate("UPDATE " + entry.table + " SET " + entry.column + " = " + entry.defaultValue
                            + " WHERE " + entry.column + " IS NULL");
                }
            }
            // An upgrader's own post operations come after its default-value updates.
            upgrader.doPostUpgradeOperations(sql);
        }
        sql.execute();
    }

    /**
     * An upgrader applies as soon as one added object or one default-value column is missing; if
     * all of them exist, it is skipped.
     */
    private boolean applies(SimpleUpgrader upgrader) throws SQLException {
        for (String name : upgrader.getNamesOfAddedObjects()) {
            if (!exists(name, null)) return true;
        }
        for (DefaultValueSet.DefaultValueEntry entry : upgrader.getDefaultValues().getEntries()) {
            if (!exists(entry.table, entry.column)) return true;
        }
        return false;
    }

    /** Whether the table (a pattern) exists, or, with a column, whether the table has it. */
    private boolean exists(String table, String column) throws SQLException {
        DatabaseMetaData md = connection.getMetaData();
        // Names are upper-cased and looked up in schema PUBLIC, and a table name is used as a
        // metadata pattern, so _ and % in it act as wildcards.
        try (ResultSet rs = column == null
                ? md.getTables(null, "PUBLIC", table.toUpperCase(), new String[] {"TABLE"})
                : md.getColumns(null, "PUBLIC", table.toUpperCase(), column.toUpperCase())) {
            return rs.next();
        }
    }
}
