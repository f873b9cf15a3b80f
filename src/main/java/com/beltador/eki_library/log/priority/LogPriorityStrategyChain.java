/*
 * Forwards getPriority to an optional next strategy set through setNext; without a next link it
 * returns null, so a chain answers with null unless some later link supplies a priority.
 */
package com.beltador.eki_library.log.priority;

import com.beltador.eki_library.log.LogPriorityStrategy;

public class LogPriorityStrategyChain implements LogPriorityStrategy {

    LogPriorityStrategy next;

    public LogPriorityStrategy getNext() {
        return next;
    }

    public void setNext(LogPriorityStrategy next) {
        this.next = next;
    }

    @Override
    public String getPriority() {
        if (next != null) {
            return next.getPriority();
        }
        return null;
    }
}
