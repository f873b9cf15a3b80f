/*
 * Supplies EventStore's current event id, as a decimal string, to FieldFallback fields.
 */
package com.lanberio;

public class RequestIdProvider extends FieldFallback.IdProvider<String> {
    public static String getId() {
        return EventStore.getEventIdLong().toString();
    }

    @Override
    public String provide() {
        return getId();
    }
}
