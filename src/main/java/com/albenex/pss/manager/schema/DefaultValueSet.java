/*
 * Holds an upgrader's table, column and default entries; getEntries returns the stored list
 * itself, so callers share it.
 */
package com.albenex.pss.manager.schema;

import java.util.List;

/** The default values an upgrader gives to columns it adds, for the rows that already exist. */
public class DefaultValueSet {
    /**
     * Built from List.of in SimpleUpgrader, so that list cannot be modified.
     */
    private final List<DefaultValueEntry> entries;

    public DefaultValueSet(List<DefaultValueEntry> entries) {
        this.entries = entries;
    }

    public List<DefaultValueEntry> getEntries() {
        return entries;
    }

    /** A column and the SQL literal existing rows get; a null default leaves them null. */
    public static class DefaultValueEntry {
        public final String table;
        public final String column;
        /**
         * The SQL text existing rows receive, or null to leave them empty.
         */
        public final String defaultValue;

        public DefaultValueEntry(String table, String column, String defaultValue) {
            this.table = table;
            this.column = column;
            this.defaultValue = defaultValue;
        }
    }
}
