/*
 * Applies an EventUpdate to events already buffered in storage.
 */
package com.dalmeto.android.echotracker.core.update;

public interface IEventUpdater {
    void update(EventUpdate update);
}
