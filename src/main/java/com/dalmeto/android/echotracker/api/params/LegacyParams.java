/*
 * Carries a legacy event's properties, event type and encryption flag in final fields; the private
 * constructor makes Builder the only way to create one. build takes the builder's current values,
 * so one builder can make several instances, and the JSONObject is shared by reference, so edits
 * to it after build still show. A builder starts with NORMAL, null properties and encryption off.
 */
package com.dalmeto.android.echotracker.api.params;

import com.dalmeto.android.echotracker.api.EventType;

import org.json.JSONObject;

/**
 * 旧版埋点参数：属性原样上报
 */
public class LegacyParams {
    private final JSONObject properties;
    private final EventType eventType;
    private final boolean encryption;

    private LegacyParams(Builder builder) {
        this.properties = builder.properties;
        this.eventType = builder.eventType;
        this.encryption = builder.encryption;
    }

    public JSONObject getProperties() {
        return properties;
    }

    public EventType getEventType() {
        return eventType;
    }

    public boolean isEncryption() {
        return encryption;
    }

    public static class Builder {
        private JSONObject properties;
        private EventType eventType = EventType.NORMAL;
        private boolean encryption;

        public Builder setProperties(JSONObject properties) {
            this.properties = properties;
            return this;
        }

        public Builder setEventType(EventType eventType) {
            this.eventType = eventType;
            return this;
        }

        public Builder setEncryption(boolean encryption) {
            this.encryption = encryption;
            return this;
        }

        public LegacyParams build() {
            return new LegacyParams(this);
        }
    }
}
