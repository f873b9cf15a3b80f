/*
 * Supplies event request ids: provide() returns a fresh compat-format id on every call, and the
 * session id is exposed separately.
 */
package com.lanberio;

public class EventRequestIdProvider extends FieldFallback.IdProvider<String> {

    /**
     * 生成新的兼容格式 id
     */
    public static String newId() {
        return IdGenerator.newCompatId();
    }

    public static String getFirstActiveEventRequestId() {
        return EventStore.getSessionId();
    }


    @Override
    public String provide() {
        return newId();
    }
}
