package com.dalmeto.android.echotracker.core.model;

/**
 * A tracked event. complete: 1 ready to send, 2 waits for updateEvent under its name, 3 waits for
 * the system update that follows initialize.
 */
public class BusinessEventInput extends EventInput {
    private String channel;
    private int complete = 1;

    public BusinessEventInput(String event) {
        super(event);
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public int getComplete() {
        return complete;
    }

    public void setComplete(int complete) {
        this.complete = complete;
    }
}
