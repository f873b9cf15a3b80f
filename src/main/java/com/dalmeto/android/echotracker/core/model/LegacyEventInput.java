package com.dalmeto.android.echotracker.core.model;

/**
 * An event of the old tracking: its properties are stored as given.
 */
public class LegacyEventInput extends EventInput {
    public LegacyEventInput(String event) {
        super(event);
    }
}
