/*
 * LogNode that writes each message to the Android log, then hands it to an optional next node so
 * that wrappers can be chained.
 */
package com.dalmeto.sdk.log;

/**
 * 拓展灵活性的  wrapper
 */

public class LogWrapper implements LogNode {

    private LogNode mNext;

    public LogNode getNext() {
        return mNext;
    }

    public void setNext(LogNode next) {
        this.mNext = next;
    }

    @Override
    public void println(int priority, String tag, String msg, Throwable tr) {
        String targetMsg = msg != null ? msg : "";

        // The trace is appended to both copies, so the next node receives the trace inside msg and
        // again as tr.
        if (tr != null) {
            String trace = "\n" + android.util.Log.getStackTraceString(tr);
            targetMsg = targetMsg + trace;
            msg = msg + trace;
        }

        android.util.Log.println(priority, tag, targetMsg);
        if (mNext != null) {
            mNext.println(priority, tag, msg, tr);
        }

    }

}
