/*
 * Queues SQL commands and later runs them in insertion order against one JDBC connection, or in
 * dry-run mode only logs them. Plain commands create a fresh Statement when run, whereas prepared
 * ones create their PreparedStatement when added, so callers can set parameters on the returned
 * statement before execute; binder-driven commands bind, run and clear once per round instead.
 * Queries pass their ResultSet to a ResultsConsumer, and in dry runs a caller-supplied canned
 * ResultSet if one was given. Both execute and collectSql close the commands and empty the queue.
 */
package com.albenex.pss.manager.schema;

import com.albenex.pss.util.Log;
import com.albenex.pss.util.StringUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Sql {
    /**
     * Rows must be read inside the call: for plain queries the statement, and with it the result
     * set, is closed as soon as this returns.
     */
    public interface ResultsConsumer {
        public void consumeResults(ResultSet rs) throws SQLException;
    }

    /**
     * PreparedCmd.execute calls next, then bind, runs the statement and clears its parameters,
     * repeating until next returns false; a binder whose first next returns false runs nothing.
     */
    public interface Binder {
        public boolean next();
        public void bind(PreparedStatement st) throws SQLException;
    }

    /**
     * Gives exactly one round; finished is never reset, so a second execute of the same command
     * after an earlier failure runs no rounds.
     */
    public static abstract class OneShotBinder implements Binder {
        boolean finished;

        public boolean next() {
            boolean result = !finished;
            finished = true;
            return result;
        }
    }

    /**
     * Cmd.sql is the text that gets logged and that collectSql returns; subclasses supply
     * executeImpl for live runs and optionally executeDryRun.
     */
    private abstract class Cmd {
        String comment;
        protected String sql;

        protected Cmd(String comment, String sql) {
            this.comment = comment;
            this.sql = sql;
        }

        public void execute() throws SQLException {
            if (comment != null) log.info(comment);
            log.info(sql);
            // dryRun belongs to the enclosing Sql, so every command follows the mode fixed at
            // construction.
            if (dryRun) executeDryRun();
            else executeImpl();
        }

        protected abstract void executeImpl() throws SQLException;
        /**
         * Empty by default, so Execute, Update and prepared non-queries only log their SQL in dry
         * runs.
         */
        protected void executeDryRun() throws SQLException {}

        /** Prepared commands close their statement, and with it its result sets. */
        protected void close() throws SQLException {}
    }

    private class Execute extends Cmd {
        protected Execute(String comment, String sql) {
            super(comment, sql);
        }

        protected void executeImpl() throws SQLException {
            // Each run opens its own Statement and closes it on exit, even when execute throws.
            try (Statement statement = connection.createStatement()) {
                statement.execute(sql);
            }
        }
    }

    private class Query extends Cmd {
        protected ResultSet dryRunResults;
        protected ResultsConsumer resultsConsumer;

        protected Query(String comment, String sql, ResultSet dryRunResults, ResultsConsumer resultsConsumer) {
            super(comment, sql);
            this.dryRunResults = dryRunResults;
            this.resultsConsumer = resultsConsumer;
        }

        protected void executeImpl() throws SQLException {
            try (Statement statement = connection.createStatement()) {
                // The consumer runs while the statement is still open; leaving the try block
                // closes both.
                resultsConsumer.consumeResults(statement.executeQuery(sql));
            }
        }

        protected void executeDryRun() throws SQLException {
            // Without canned results the consumer is not called at all in a dry run.
            if (dryRunResults != null) resultsConsumer.consumeResults(dryRunResults);
        }
    }

    private class Update extends Cmd {
        protected Update(String comment, String sql) {
            super(comment, sql);
        }

        protected void executeImpl() throws SQLException {
            try (Statement statement = connection.createStatement()) {
                int rows = statement.executeUpdate(sql);
                log.info(rows + " rows updated");
            }
        }
    }

    /**
     * The statement exists from the moment the command is added, which is what lets the add
     * methods hand it back to callers. As a change listener, the command rebuilds its logged text
     * whenever a parameter is set or cleared.
     */
    private abstract class PreparedCmd extends Cmd implements StatementParameterChangeListener {
        protected PreparedStatement st;
        /**
         * Shadows Cmd.sql and keeps the bare statement text, so each rebuild appends brackets to
         * the original rather than to an earlier bracketed version.
         */
        private String sql;
        private Map<Integer, Object> parameters = new HashMap<>();
        private Binder binder;

        protected PreparedCmd(String comment, String sql, Binder binder) throws SQLException {
            super(comment, sql);
            this.sql = sql;
            // In dry runs no database is touched and the no-op statement gets this command as its
            // listener; a real JDBC statement has no such link, so bracketed values come from dry
            // runs.
            this.st = Sql.this.dryRun ? new NoopPreparedStatement(this) : Sql.this.connection.prepareStatement(sql);
            this.binder = binder;
        }

        public void execute() throws SQLException {
            // Without a binder, or in any dry run, the command runs once; dry runs never consult
            // the binder, so its values never appear in the log.
            if (binder == null || dryRun) super.execute();
            else while (binder.next()) {
                binder.bind(st);
                super.execute();
                // Clearing after each round keeps one round's values from being reused by a later
                // round that leaves a parameter unset.
                st.clearParameters();
            }
        }

        public PreparedStatement getPreparedStatement() {
            return st;
        }

        protected void close() throws SQLException {
            st.close();
        }

        public void parameterChanged(int parameterIndex, Object value) {
            parameters.put(parameterIndex, value);
            updateSql();
        }

        public void parametersCleared() {
            parameters.clear();
            updateSql();
        }

        /**
         * Fills gaps below each set index with <UNSET> and writes <NULL> for null values. Example:
         * with index 1 set to "a" and index 3 to null, visited in that order, i goes 1 to 2 for
         * the first entry, then adds <UNSET> for 2 and ends at 4, giving [a, <UNSET>, <NULL>].
         */
        private void updateSql() {
            List<String> parameterList = new ArrayList<>(parameters.size());
            int i = 1;
            for (Map.Entry<Integer, Object> e : parameters.entrySet()) {
                int parameterIndex = e.getKey();
                Object value = e.getValue();
                assert parameterIndex > 0;
                while (i++ < parameterIndex) parameterList.add("<UNSET>");
                parameterList.add(value == null ? "<NULL>" : value.toString());
            }
            // Writes Cmd's field, not this class's, so both the log line and collectSql see the
            // bracketed form.
            super.sql = this.sql + " [" + StringUtil.listC(",", ",", "", parameterList) + "]";
        }
    }

    private class PreparedExecute extends PreparedCmd {
        protected PreparedExecute(String comment, String sql, Binder binder) throws SQLException {
            super(comment, sql, binder);
        }

        protected void executeImpl() throws SQLException {
            st.execute();
        }
    }

    private class PreparedQuery extends PreparedCmd {
        protected ResultSet dryRunResults;
        protected ResultsConsumer resultsConsumer;

        protected PreparedQuery(String comment, String sql, Binder binder, ResultSet dryRunResults, ResultsConsumer resultsConsumer) throws SQLException {
            super(comment, sql, binder);
            this.dryRunResults = dryRunResults;
            this.resultsConsumer = resultsConsumer;
        }

        protected void executeImpl() throws SQLException {
            // The result set stays with the statement; it is closed by close() or replaced when
            // the next binder round runs the query again.
            resultsConsumer.consumeResults(st.executeQuery());
        }

        protected void executeDryRun() throws SQLException {
            if (dryRunResults != null) resultsConsumer.consumeResults(dryRunResults);
        }
    }

    private class PreparedUpdate extends PreparedCmd {
        protected PreparedUpdate(String comment, String sql, Binder binder) throws SQLException {
            super(comment, sql, binder);
        }

        protected void executeImpl() throws SQLException {
            int rows = st.executeUpdate();
            log.info(rows + " rows updated");
        }
    }

    /**
     * Commands run in the order they were added; the list owns their statements until execute or
     * collectSql closes them.
     */
    private List<Cmd> cmds = new ArrayList<>();
    private Log log;
    /**
     * No command uses the connection when dryRun is set, so it may be null then.
     */
    private Connection connection;
    private boolean dryRun;

    public Sql(Log log, Connection connection, boolean dryRun) {
        // A null log is replaced by a default one, so commands can always log.
        this.log = log == null ? Log.makeLog() : log;
        this.connection = connection;
        this.dryRun = dryRun;
    }

    public Sql(Log log) {
        // Dry-run only: with no connection, nothing can ever reach a database.
        this(log, null, true);
    }

    public boolean isDryRun() {
        return dryRun;
    }

    public void addExecute(String sql) {
        addExecute(null, sql);
    }

    public void addExecute(String comment, String sql) {
        cmds.add(new Execute(comment, sql));
    }

    public void addQuery(String sql, ResultsConsumer resultsConsumer) {
        addQuery(null, sql, null, resultsConsumer);
    }

    public void addQuery(String sql, ResultSet dryRunResults, ResultsConsumer resultsConsumer) {
        addQuery(null, sql, dryRunResults, resultsConsumer);
    }

    public void addQuery(String comment, String sql, ResultSet dryRunResults, ResultsConsumer resultsConsumer) {
        cmds.add(new Query(comment, sql, dryRunResults, resultsConsumer));
    }

    public void addUpdate(String sql) {
        addUpdate(null, sql);
    }

    public void addUpdate(String comment, String sql) {
        cmds.add(new Update(comment, sql));
    }

    public PreparedStatement addPreparedExecute(String sql) throws SQLException {
        return addPreparedExecute(null, sql);
    }

    public PreparedStatement addPreparedExecute(String comment, String sql) throws SQLException {
        // No binder, so the caller must set parameters on the returned statement before execute
        // runs it once.
        PreparedExecute cmd = new PreparedExecute(comment, sql, null);
        cmds.add(cmd);
        return cmd.getPreparedStatement();
    }

    public void addBindingExecute(String sql, Binder binder) throws SQLException {
        addBindingExecute(null, sql, binder);
    }

    public void addBindingExecute(String comment, String sql, Binder binder) throws SQLException {
        // Returns nothing because every value comes from the binder, round by round.
        cmds.add(new PreparedExecute(comment, sql, binder));
    }

    public PreparedStatement addPreparedQuery(String sql, ResultsConsumer resultsConsumer) throws SQLException {
        return addPreparedQuery(null, sql, null, resultsConsumer);
    }

    public PreparedStatement addPreparedQuery(String comment, String sql, ResultsConsumer resultsConsumer) throws SQLException {
        return addPreparedQuery(comment, sql, null, resultsConsumer);
    }

    public PreparedStatement addPreparedQuery(String sql, ResultSet dryRunResultSet, ResultsConsumer resultsConsumer) throws SQLException {
        return addPreparedQuery(null, sql, dryRunResultSet, resultsConsumer);
    }

    public PreparedStatement addPreparedQuery(String comment, String sql, ResultSet dryRunResultSet, ResultsConsumer resultsConsumer) throws SQLException {
        PreparedCmd cmd = new PreparedQuery(comment, sql, null, dryRunResultSet, resultsConsumer);
        cmds.add(cmd);
        return cmd.getPreparedStatement();
    }

    public void addBindingQuery(String sql, Binder binder, ResultsConsumer resultsConsumer) throws SQLException {
        addBindingQuery(null, sql, binder, null, resultsConsumer);
    }

    public void addBindingQuery(String comment, String sql, Binder binder, ResultsConsumer resultsConsumer) throws SQLException {
        addBindingQuery(comment, sql, binder, null, resultsConsumer);
    }

    public void addBindingQuery(String sql, Binder binder, ResultSet dryRunResultSet, ResultsConsumer resultsConsumer) throws SQLException {
        addBindingQuery(null, sql, binder, dryRunResultSet, resultsConsumer);
    }

    public void addBindingQuery(String comment, String sql, Binder binder, ResultSet dryRunResultSet, ResultsConsumer resultsConsumer) throws SQLException {
        cmds.add(new PreparedQuery(comment, sql, binder, dryRunResultSet, resultsConsumer));
    }

    public PreparedStatement addPreparedUpdate(String sql) throws SQLException {
        return addPreparedUpdate(null, sql);
    }

    public PreparedStatement addPreparedUpdate(String comment, String sql) throws SQLException {
        PreparedCmd cmd = new PreparedUpdate(comment, sql, null);
        cmds.add(cmd);
        return cmd.getPreparedStatement();
    }

    public void addBindingUpdate(String sql, Binder binder) throws SQLException {
        addBindingUpdate(null, sql, binder);
    }

    public void addBindingUpdate(String comment, String sql, Binder binder) throws SQLException {
        cmds.add(new PreparedUpdate(comment, sql, binder));
    }

    /**
     * Logs the SQL, a header of column names each followed by "|", then one such line per row;
     * columns id and name with a row (1, null) give "id|name|" and "1|null|". In dry runs no
     * canned results are passed, so nothing is dumped.
     */
    public void addDebugDump(final String sql) {
        addQuery(sql, new ResultsConsumer() {
            public void consumeResults(ResultSet rs) throws SQLException {
                log.info("DEBUG QUERY: %s", sql);
                ResultSetMetaData md = rs.getMetaData();
                StringBuilder row = new StringBuilder();
                for (int i=1; i<=md.getColumnCount(); i++) {
                    row.append(md.getColumnName(i));
                    row.append("|");
                }
                log.info(row.toString());
                while (rs.next()) {
                    row.setLength(0);
                    for (int i=1; i<=md.getColumnCount(); i++) {
                        row.append(rs.getObject(i));
                        row.append("|");
                    }
                    log.info(row.toString());
                }
            }
        });
    }

    /**
     * The list is cleared and the commands closed only after every command succeeds. If one
     * throws, a later execute call reruns the earlier commands too.
     */
    public void execute() throws SQLException {
        for (Cmd cmd : cmds) cmd.execute();
        // Statements are closed only after every command has run; any PreparedStatement returned
        // by an add method is unusable from then on.
        for (Cmd cmd : cmds) cmd.close();
        cmds.clear();
    }

    /**
     * Discards and closes the queued commands without running them. Prepared entries include
     * their bracketed parameter values once any are set.
     */
    public List<String> collectSql() throws SQLException {
        List<String> sql = new ArrayList<String>();
        for (Cmd cmd : cmds) sql.add(cmd.sql);
        // Closing here also ends the PreparedStatements returned to callers, so the queued
        // commands cannot be run later.
        for (Cmd cmd : cmds) cmd.close();
        cmds.clear();
        return sql;
    }

    /**
     * Meant for dry runs, where execute only logs; the assert is checked only when assertions are
     * enabled, and a SQLException, for instance from a consumer reading canned results, is
     * rethrown as an Error.
     */
    public void print() {
        assert dryRun;
        try {
            execute();
        } catch (SQLException e) {
            throw new Error(e);
        }
    }
}
