/*
 * Declares a single operation that hands a TLogEvent to a queue implementation.
 */
package com.beltador.gamelib.utils.tlog.api;

import com.beltador.gamelib.utils.tlog.TLogEvent;

public interface IReportQueue {
    public void enqueue(TLogEvent event);
}
