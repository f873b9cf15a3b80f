/*
 * Holds a tracked event's properties, channel, event type and encryption flag in final fields,
 * created only through Builder since the constructor is private. Unset values stay null for
 * properties and channel, NORMAL for the type and false for encryption, and setEventType(null)
 * stores null as given. build takes the builder's values at that moment, and the properties
 * JSONObject is shared by reference rather than copied, so later edits to it show in every built
 * instance.
 */
package com.dalmeto.android.echotracker.api.params;

import com.dalmeto.android.echotracker.api.EventType;

import org.json.JSONObject;

/**
 * 事件额外参数
 */
public class TrackParams {
    private final JSONObject properties;
    private final String channel;
    private final EventType eventType;
    private final boolean encryption;

    private TrackParams(Builder builder) {
        this.properties = builder.properties;
        this.channel = builder.channel;
        this.eventType = builder.eventType;
        this.encryption = builder.encryption;
    }

    public JSONObject getProperties() {
        return properties;
    }

    public String getChannel() {
        return channel;
    }

    public EventType getEventType() {
        return eventType;
    }

    public boolean isEncryption() {
        return encryption;
    }

    public static class Builder {
        private JSONObject properties;
        private String channel;
        private EventType eventType = EventType.NORMAL;
        private boolean encryption;

        public Builder setProperties(JSONObject properties) {
            this.properties = properties;
            return this;
        }

        public Builder setChannel(String channel) {
            this.channel = channel;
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

        public TrackParams build() {
            return new TrackParams(this);
        }
    }
}
