/*
 * Names of the two tables, used both in SQL and in the content URIs.
 */
package com.dalmeto.android.echotracker.data.db;

public enum Table {
    EVENTS("events"),
    MONITOR("monitor");

    private final String name;

    Table(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
