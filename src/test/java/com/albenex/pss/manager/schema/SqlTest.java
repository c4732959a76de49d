/*
 * Checks the Sql command queue. Statements added through the add methods run in order on a JDBC
 * connection when execute is called; without a connection they are only logged with their
 * parameters. A capturing log records every message, so the debug dump and the dry-run output can
 * be compared as text.
 */
package com.albenex.pss.manager.schema;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.albenex.pss.util.Log;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.junit.jupiter.api.Test;

class SqlTest {
    /**
     * Messages captured by the handler that log() installs; both cases of one instance share this
     * list.
     */
    private final List<String> logged = new ArrayList<>();

    private Log log() {
        // An anonymous logger that skips its parents' handlers, so messages go only to the list
        // above and not to the console.
        Logger logger = Logger.getAnonymousLogger();
        logger.setUseParentHandlers(false);
        logger.addHandler(new Handler() {
            @Override
            public void publish(LogRecord record) {
                logged.add(record.getMessage());
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        });
        return Log.makeLog(logger, null);
    }

    /**
     * Returns a new OneShotBinder that binds the id and the name as the first two statement
     * parameters.
     */
    private static Sql.OneShotBinder binder(int id, String name) {
        return new Sql.OneShotBinder() {
            @Override
            public void bind(PreparedStatement st) throws SQLException {
                st.setInt(1, id);
                st.setString(2, name);
            }
        };
    }

    @Test
    void runsQueuedCommandsInOrderOnTheConnection() throws SQLException {
        // An H2 in-memory database lasts only while this connection is open, so each run starts
        // without the table.
        try (Connection connection = DriverManager.getConnection("jdbc:h2:mem:sqltest")) {
            connection.createStatement().execute("create table t (id int, name varchar(10))");
            Sql sql = new Sql(log(), connection, false);
            sql.addExecute("insert into t values (1, 'x')");
            sql.addUpdate("update t set name = 'a' where id = 1");
            // The caller binds the returned statement before execute, unlike the binder-based
            // updates, which bind themselves.
            PreparedStatement st = sql.addPreparedUpdate("insert into t values (?, ?)");
            st.setInt(1, 2);
            st.setString(2, "b");
            Sql.OneShotBinder binder = binder(3, "c");
            sql.addBindingUpdate("insert into t values (?, ?)", binder);
            // The same one-shot binder is queued twice, yet only one row with id 3 appears in the
            // names list below.
            sql.addBindingUpdate("insert into t values (?, ?)", binder);
            List<String> names = new ArrayList<>();
            sql.addQuery("select name from t order by id", rs -> {
                while (rs.next()) names.add(rs.getString(1));
            });
            // Logs the query, then its column names and each row, all pipe-separated, as checked
            // at the end.
            sql.addDebugDump("select id, name from t where id = 3");
            sql.execute();

            assertEquals(List.of("a", "b", "c"), names);
            // execute closes the statements it ran, and collectSql also closes one that was queued
            // but never executed.
            assertTrue(st.isClosed());
            st = sql.addPreparedUpdate("delete from t");
            sql.collectSql();
            assertTrue(st.isClosed());
            assertTrue(logged.containsAll(List.of("DEBUG QUERY: select id, name from t where id = 3", "ID|NAME|", "3|c|")), logged.toString());
        }
    }

    @Test
    void dryRunLogsTheSqlWithItsParametersAndRunsNothing() throws SQLException {
        // Without a connection nothing runs; queued statements are only collected or printed.
        Sql sql = new Sql(log());
        PreparedStatement st = sql.addPreparedExecute("update t set a = ?, b = ?, c = ? where id = ?");
        st.setString(1, "x");
        st.setNull(3, Types.VARCHAR);
        // Parameter 2 was never set and shows as <UNSET>, parameter 3 was set to SQL null and
        // shows as <NULL>, and the unset parameter 4 at the end is not listed.
        assertEquals(List.of("update t set a = ?, b = ?, c = ? where id = ? [x,<UNSET>,<NULL>]"), sql.collectSql());

        st = sql.addPreparedUpdate("delete from t where id = ?");
        st.setLong(1, 5);
        // Cleared parameters leave an empty bracket list in the output.
        st.clearParameters();
        sql.addUpdate("drop table t");
        // The result handler throws if called, which proves the dry run never executes the query;
        // the binder's values are not printed.
        sql.addBindingQuery("select * from t where id = ? and name = ?", binder(9, "z"), rs -> {
            throw new AssertionError("no results in dry run");
        });
        sql.print();
        assertEquals(List.of("delete from t where id = ? []", "drop table t", "select * from t where id = ? and name = ?"), logged);
        // collectSql and print each empty the queue: print logged only what was added after the
        // first collectSql, and nothing remains afterwards.
        assertTrue(sql.collectSql().isEmpty());
    }
}
