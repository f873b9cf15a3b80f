package com.beltador.eki_library.log;

import android.app.Application;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The SDK's log entry. Lines go through the LogNode chain under one tag; while the debug model is
 * on they are also handed to the LogListener (the log file).
 */
public class PGLog {

    private static volatile boolean debugModel;

    private static LogListener mLogListener;

    private static Application mApplication;

    public static void setApplication(Application application) {
        mApplication = application;
    }

    /**
     * Sets the debug model, the tag used from now on and the listener that gets the written lines.
     */
    public static void init(boolean debug, String tag, LogListener listener) {
        debugModel = debug;
        if (tag != null) {
            Log.TAG = tag;
        }
        mLogListener = listener;
    }

    public static void setDebugModel(boolean debug) {
        debugModel = debug;
    }

    public static LogNode getLogNode() {
        return Log.getLogNode();
    }

    public static void setLogNode(LogNode logNode) {
        Log.setLogNode(logNode);
    }

    public static void d(String msg) {
        println(Log.DEBUG, msg, null);
    }

    public static void d(Throwable tr) {
        println(Log.DEBUG, null, tr);
    }

    public static void d(String msg, Throwable tr) {
        println(Log.DEBUG, msg, tr);
    }

    public static void i(String msg) {
        println(Log.INFO, msg, null);
    }

    public static void i(Throwable tr) {
        println(Log.INFO, null, tr);
    }

    public static void i(String msg, Throwable tr) {
        println(Log.INFO, msg, tr);
    }

    public static void w(String msg) {
        println(Log.WARN, msg, null);
    }

    public static void w(Throwable tr) {
        println(Log.WARN, null, tr);
    }

    public static void w(String msg, Throwable tr) {
        println(Log.WARN, msg, tr);
    }

    public static void e(String msg) {
        println(Log.ERROR, msg, null);
    }

    public static void e(Throwable tr) {
        println(Log.ERROR, null, tr);
    }

    public static void e(String msg, Throwable tr) {
        println(Log.ERROR, msg, tr);
    }

    private static void println(int priority, String msg, Throwable tr) {
        Log.println(priority, Log.TAG, msg, tr);
        LogListener listener = mLogListener;
        if (debugModel && listener != null) {
            StringBuilder content = new StringBuilder()
                    .append(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date()))
                    .append(' ').append(priority).append('/').append(Log.TAG).append(": ");
            if (msg != null) {
                content.append(msg);
            }
            if (tr != null) {
                content.append('\n').append(android.util.Log.getStackTraceString(tr));
            }
            listener.handleLog(content.append('\n').toString());
        }
    }

    /**
     * Gets each line written while the debug model is on.
     */
    public interface LogListener {
        void handleLog(String content);
    }

    /**
     * Prints the message when shouldPrintLog allows it and then passes the line on to the next
     * node; a line it does not print goes no further.
     */
    public static class DeveloperNode implements LogNode {

        private LogNode mNext;

        public LogNode getNext() {
            return mNext;
        }

        public void setNext(LogNode next) {
            mNext = next;
        }

        /**
         * Everything prints in the debug model; otherwise the level from LogUtil decides.
         */
        public boolean shouldPrintLog(int priority, String tag, String msg, Throwable tr) {
            return debugModel || LogUtil.shouldPrintLog(priority);
        }

        @Override
        public void println(int priority, String tag, String msg, Throwable tr) {
            if (!shouldPrintLog(priority, tag, msg, tr)) {
                return;
            }
            if (msg != null) {
                android.util.Log.println(priority, tag, msg);
            }
            if (mNext != null) {
                mNext.println(priority, tag, msg, tr);
            }
        }
    }
}
