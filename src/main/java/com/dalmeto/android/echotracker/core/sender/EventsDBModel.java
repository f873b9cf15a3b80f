package com.dalmeto.android.echotracker.core.sender;

/**
 * One row of the events table.
 */
public class EventsDBModel {
    public String id;
    public String event;
    public String channel;
    public String format;
    public String content;
    public boolean encryption;
}
