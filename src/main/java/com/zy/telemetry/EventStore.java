package com.zy.telemetry;

import com.beltador.gamelib.function.Lazy;
import com.beltador.tracking.SessionInfo;

/**
 * The process-wide event id, the same one the tlog events carry.
 */
public class EventStore {
    public static final Lazy<Long> eventIdLazy = SessionInfo.EVENT_ID;
}
