/*
 * Keeps three process-wide values, a session id, an event id and a short user agent, each computed
 * through Lazy on first read and then returned by static getters.
 */
package com.lanberio;

import com.beltador.gamelib.function.Lazy;

public class CachedValues {
    public static final Lazy<String> sessionIdLazy = Lazy.lazy(RequestIdGenerator::newId);
    public static final Lazy<Long> eventIdLazy = Lazy.lazy(DeviceUtils::createEventId);
    public static final Lazy<String> userAgentLazy = Lazy.lazy(() -> DeviceUtils.PhoneInfo.shortUserAgent());

    public static Long getEventId(){
        return eventIdLazy.getValue();
    }

    public static String getSessionId(){
        return sessionIdLazy.getValue();
    }

    /**
     * Returns the same cached value as getEventId.
     */
    public static Long getEventIdLong(){
        return getEventId();
    }

    public static String getUserAgent(){
        return userAgentLazy.getValue();
    }
}
