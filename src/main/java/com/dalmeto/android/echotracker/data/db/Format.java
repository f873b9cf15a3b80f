package com.dalmeto.android.echotracker.data.db;

/**
 * Format of a stored event's content.
 */
public enum Format {
    JSON("json"),
    CSV("csv");

    private final String name;

    Format(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
