/*
 * Holds three process-wide values built through Lazy.lazy: a request ID, an event ID and a short
 * user agent, each read through a getter.
 */
package com.beltador.tracking;

import com.beltador.gamelib.function.Lazy;

public class SessionInfo {
    public final static Lazy<String> REQUEST_ID = Lazy.lazy(UuidIdProvider::newId);

    public final static Lazy<Long> EVENT_ID = Lazy.lazy(SystemInfo::createEventId);

    public static final Lazy<String> USER_AGENT = Lazy.lazy(() -> SystemInfo.DeviceInfo.shortUserAgent());

    public static Long getEventId() {
        return EVENT_ID.getValue();
    }

    public static String getRequestId() {
        return REQUEST_ID.getValue();
    }

    /**
     * The session ID is read from EVENT_ID, the same source as getEventId.
     */
    public static Long getSessionId() {
        return getEventId();
    }

    public static String getUserAgent() {
        return USER_AGENT.getValue();
    }
}
