package com.dalmeto.android.echotracker.core.update;

import org.json.JSONObject;

/**
 * Properties to merge into buffered events: BUSINESS ones under the name {@link #event}, SYSTEM
 * ones into every event tracked before initialize.
 */
public class EventUpdate {
    public enum Type {
        BUSINESS,
        SYSTEM
    }

    private final Type type;
    public String event;
    public JSONObject properties;

    public EventUpdate() {
        this(Type.BUSINESS);
    }

    public EventUpdate(Type type) {
        this.type = type;
    }

    public Type getType() {
        return type;
    }
}
