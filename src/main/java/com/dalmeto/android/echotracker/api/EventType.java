package com.dalmeto.android.echotracker.api;

/**
 * INSTANT events go out through the instant channel as soon as they are stored; NORMAL events wait
 * for a batch or the flush interval.
 */
public enum EventType {
    NORMAL,
    INSTANT
}
