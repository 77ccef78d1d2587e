/*
 * Collects column definitions as text in the order they are added and joins them into one CREATE
 * TABLE statement. A caller makes a builder with the table name, adds the id column and the other
 * columns in the order they should appear, and then calls build, which reads the list as it stands
 * and can be called again.
 */
package com.meldelia.levelup.core.storage.provider;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds a CREATE TABLE statement column by column.
 */
public final class TableBuilder {

    /**
     * Column flag: the column may not hold NULL.
     */
    public static final int FLAG_NOT_NULL = 2;

    /**
     * Column flag: no two rows may hold the same value.
     */
    public static final int FLAG_UNIQUE = 4;

    /**
     * SQLite column types.
     */
    public enum ColumnType {
        TEXT, INTEGER, BLOB, BOOLEAN, REAL
    }

    private final String tableName;

    private final List<String> columns = new ArrayList<>();

    /**
     * @param tableName the table to create.
     */
    public TableBuilder(final String tableName) {
        this.tableName = tableName;
    }

    /**
     * Adds the auto-incremented integer primary key.
     *
     * @param name the column name.
     */
    public void addIdColumn(final String name) {
        columns.add(name + " INTEGER PRIMARY KEY AUTOINCREMENT");
    }

    /**
     * @param name the column name.
     * @param type the column type.
     * @param flags a set of {@link #FLAG_NOT_NULL} and {@link #FLAG_UNIQUE}, or 0.
     */
    public void addColumn(final String name, final ColumnType type, final int flags) {
        // The type is written as the enum constant's name, so ColumnType.INTEGER becomes INTEGER.
        final StringBuilder column = new StringBuilder(name).append(' ').append(type.name());
        // Each flag is its own bit, so FLAG_NOT_NULL | FLAG_UNIQUE (6) passes both tests and gives
        // "name TEXT NOT NULL UNIQUE", while 0 adds no clause.
        if (0 != (flags & FLAG_NOT_NULL)) {
            column.append(" NOT NULL");
        }
        if (0 != (flags & FLAG_UNIQUE)) {
            column.append(" UNIQUE");
        }
        columns.add(column.toString());
    }

    /**
     * @return the CREATE TABLE statement.
     */
    public String build() {
        // Joins the definitions with commas in the order they were added, e.g. "CREATE TABLE t
        // (_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT)".
        return "CREATE TABLE " + tableName + " (" + String.join(", ", columns) + ")";
    }
}
