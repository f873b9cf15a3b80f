/*
 * Deprecated facade in which every method forwards unchanged to the matching XLog method. It keeps
 * no state of its own, so the tag, priority strategy and log node set here are the same ones XLog
 * uses.
 */
package com.dalmeto.sdk.log;

import com.beltador.eki_library.log.LogPriorityStrategy;

@Deprecated
public class PpcLog {

    /**
     * Installs the same default strategy chain and developer node as XLog.init.
     */
    public static void init() {
        XLog.init();
    }

    public static void setTAG(String tag) {
        XLog.setTAG(tag);
    }

    public static String getTAG() {
        return XLog.getTAG();
    }

    public static void i(String msg) {
        XLog.i(msg);
    }

    public static void i(String msg, Throwable t) {
        XLog.i(msg, t);
    }

    public static void i(Throwable t) {
        XLog.i(t);
    }

    public static void d(Throwable t) {
        XLog.d(t);
    }

    public static void d(String msg) {
        XLog.d(msg);
    }

    public static void d(String msg, Throwable t) {
        XLog.d(msg, t);
    }

    public static void w(String msg) {
        XLog.w(msg);
    }

    public static void w(Throwable tr) {
        XLog.w(tr);
    }

    public static void w(String msg, Throwable tr) {
        XLog.w(msg, tr);
    }

    public static void e(String msg) {
        XLog.e(msg);
    }

    public static void e(String msg, Throwable t) {
        XLog.e(msg, t);
    }

    public static void e(Throwable t) {
        XLog.e(t);
    }

    public static void wtf(String msg) {
        XLog.wtf(msg);
    }

    public static void wtf(Throwable t) {
        XLog.wtf(t);
    }

    public static void wtf(String msg, Throwable t) {
        XLog.wtf(msg, t);
    }

    public static LogPriorityStrategy getLogPriorityStrategy() {
        return XLog.getLogPriorityStrategy();
    }

    public static void setLogPriorityStrategy(LogPriorityStrategy logPriorityStrategy) {
        // Goes through XLog rather than LogUtil, so the cached log level is refreshed along with
        // the strategy.
        XLog.setLogPriorityStrategy(logPriorityStrategy);
    }

    public static boolean shouldPrintLog(int priority) {
        return XLog.shouldPrintLog(priority);
    }

    public static LogNode getLogNode() {
        return XLog.getLogNode();
    }

    public static void setLogNode(LogNode logNode) {
        XLog.setLogNode(logNode);
    }

    @Deprecated
    public static class DeveloperNode extends XLog.DeveloperNode {

    }

}
