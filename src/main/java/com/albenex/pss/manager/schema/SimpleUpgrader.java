/*
 * Base upgrader configured through its constructor and by subclasses overriding the name getters
 * and the two hooks; by default it adds nothing and does nothing.
 */
package com.albenex.pss.manager.schema;

import java.sql.SQLException;
import java.util.List;

/**
 * One schema change: Hibernate's schema update adds its tables and columns; the upgrader moves the
 * old data and names the default values of added columns.
 */
public class SimpleUpgrader {
    private final DefaultValueSet defaultValues;

    public SimpleUpgrader(DefaultValueSet.DefaultValueEntry... defaultValues) {
        // List.of gives an unmodifiable list and throws NullPointerException for a null entry.
        this.defaultValues = new DefaultValueSet(List.of(defaultValues));
    }

    public DefaultValueSet getDefaultValues() {
        return defaultValues;
    }

    /** Tables, sequences and other objects this upgrade adds; none by default. */
    public String[] getNamesOfAddedObjects() {
        // Subclasses override this to return namesOfAddedObjects("A", "B"), which only returns its
        // arguments as an array; called with no arguments it gives an empty array, never null.
        return namesOfAddedObjects();
    }

    /** Tables whose constraints this upgrade changes; none by default. */
    public String[] getNamesOfReconstrainedTables() {
        return namesOfReconstrainedTables();
    }

    /**
     * Exists so overrides can list names as varargs; it returns the array unchanged.
     */
    protected String[] namesOfAddedObjects(String... names) {
        return names;
    }

    protected String[] namesOfReconstrainedTables(String... names) {
        return names;
    }

    /** Hook run before the schema update; subclasses queue the reads of old data here. */
    public void doPreUpgradeOperations(Sql sql) throws SQLException {
    }

    /**
     * Hook run after the schema update and the default values; subclasses queue data moves here.
     */
    public void doPostUpgradeOperations(Sql sql) throws SQLException {
    }

    /** SQL fragments in the H2 dialect. */
    public static class D {
        private D() {
        }

        public static String _false() {
            // Returns SQL text meant to be spliced into statements, not a bound parameter.
            return "FALSE";
        }

        public static String nextSequenceValue(String sequence) {
            // The sequence name is concatenated as given; for example, "S" yields "NEXT VALUE FOR
            // S".
            return "NEXT VALUE FOR " + sequence;
        }
    }
}
