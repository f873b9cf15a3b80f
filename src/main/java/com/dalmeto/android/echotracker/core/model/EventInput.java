/*
 * Base of the event inputs. The event name is fixed at construction, while the type, properties
 * and encryption flag are set afterwards and read by ContextHolder.store.
 */
package com.dalmeto.android.echotracker.core.model;

import com.dalmeto.android.echotracker.api.EventType;

import org.json.JSONObject;

/**
 * One event as handed to ContextHolder.processEvent.
 */
public abstract class EventInput {
    private final String event;
    /**
     * Starts as NORMAL, and the setter maps null to NORMAL, so getEventType never returns null.
     */
    private EventType eventType = EventType.NORMAL;
    /**
     * May stay null; legacy processing replaces a null value with an empty object.
     */
    private JSONObject properties;
    private boolean encryption;

    protected EventInput(String event) {
        this.event = event;
    }

    public String getEvent() {
        return event;
    }

    public EventType getEventType() {
        return eventType;
    }

    public void setEventType(EventType eventType) {
        this.eventType = eventType == null ? EventType.NORMAL : eventType;
    }

    public JSONObject getProperties() {
        return properties;
    }

    public void setProperties(JSONObject properties) {
        this.properties = properties;
    }

    public boolean isEncryption() {
        return encryption;
    }

    public void setEncryption(boolean encryption) {
        this.encryption = encryption;
    }
}
