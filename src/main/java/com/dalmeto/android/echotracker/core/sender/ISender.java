package com.dalmeto.android.echotracker.core.sender;

/**
 * Sends the stored reportable events of one kind.
 */
public interface ISender {
    void doSend(boolean isInstantEvent);
}
