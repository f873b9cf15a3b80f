/*
 * Static logging front end that writes through the Log class under a shared tag and ties that
 * class to LogUtil's level filtering. init installs a two-step priority strategy chain and a
 * DeveloperNode. That node then prints only messages whose priority passes LogUtil.shouldPrintLog.
 */
package com.dalmeto.sdk.log;

import com.beltador.eki_library.log.LogPriorityStrategy;
import com.dalmeto.sdk.log.priority.LogPriorityGetpropReflectStrategy;
import com.dalmeto.sdk.log.priority.LogPrioritySettingsStrategy;

public class XLog {
    /**
     * default log tag
     */
    static {
        // Runs once at class load, before any XLog method; a later setTAG call replaces this
        // default for all callers.
        Log.TAG = "DALREMEX";
    }


    public static void init() {
        LogPrioritySettingsStrategy logPrioritySettingsStrategy = new LogPrioritySettingsStrategy();
        // The settings strategy is asked first, and the getprop strategy is consulted only when
        // the walk in LogUtil.logLevel gets an empty answer from it.
        logPrioritySettingsStrategy.setNext(new LogPriorityGetpropReflectStrategy());
        // Installing the strategy through setLogPriorityStrategy also re-resolves the cached level
        // from this chain.
        XLog.setLogPriorityStrategy(logPrioritySettingsStrategy);

        XLog.setLogNode(new DeveloperNode());
    }

    public static void setTAG(String tag) {
        Log.TAG = tag;
    }

    public static String getTAG() {
        return Log.TAG;
    }

    public static void i(String msg) {
        Log.i(Log.TAG, msg);
    }

    public static void i(String msg, Throwable t) {
        Log.i(Log.TAG, msg, t);
    }

    public static void i(Throwable t) {
        // The throwable-only i, d and e overloads turn the stack trace into message text here and
        // pass no Throwable to Log.
        Log.i(Log.TAG, android.util.Log.getStackTraceString(t));
    }

    public static void d(Throwable t) {
        Log.d(Log.TAG, android.util.Log.getStackTraceString(t));
    }

    public static void d(String msg) {
        Log.d(Log.TAG, msg);
    }

    public static void d(String msg, Throwable t) {
        Log.d(Log.TAG, msg, t);
    }

    public static void w(String msg) {
        Log.w(Log.TAG, msg);
    }

    public static void w(Throwable tr) {
        Log.w(Log.TAG, tr);
    }

    public static void w(String msg, Throwable tr) {
        Log.w(Log.TAG, msg, tr);
    }

    public static void e(String msg) {
        Log.e(Log.TAG, msg);
    }

    public static void e(String msg, Throwable t) {
        Log.e(Log.TAG, msg, t);
    }

    public static void e(Throwable t) {
        Log.e(Log.TAG, android.util.Log.getStackTraceString(t));
    }

    public static void wtf(String msg) {
        Log.wtf(Log.TAG, msg);
    }

    public static void wtf(Throwable t) {
        Log.wtf(Log.TAG, t);
    }

    public static void wtf(String msg, Throwable t) {
        Log.wtf(Log.TAG, msg, t);
    }

    public static LogPriorityStrategy getLogPriorityStrategy() {
        return LogUtil.getLogPriorityStrategy();
    }

    public static void setLogPriorityStrategy(LogPriorityStrategy logPriorityStrategy) {
        LogUtil.setLogPriorityStrategy(logPriorityStrategy);
        // Order matters: the level is recomputed from the stored strategy, so the strategy must be
        // set first. Without the reset, the old cached level would stay in effect.
        LogUtil.resetLogLevel();
    }

    public static boolean shouldPrintLog(int priority) {
        return LogUtil.shouldPrintLog(priority);
    }

    public static LogNode getLogNode() {
        return Log.getLogNode();
    }

    public static void setLogNode(LogNode logNode) {
        Log.setLogNode(logNode);
    }

    public static class DeveloperNode implements LogNode {

        @Override
        public void println(int priority, String tag, String msg, Throwable tr) {
            // Drops both message and trace when the priority is below the cached level; otherwise
            // it prints them as two separate log entries.
            if (shouldPrintLog(priority)) {
                if (msg != null) {
                    android.util.Log.println(priority, tag, msg);
                }
                if (tr != null) {
                    android.util.Log.println(priority, tag, android.util.Log.getStackTraceString(tr));
                }
            }
        }
    }
}
