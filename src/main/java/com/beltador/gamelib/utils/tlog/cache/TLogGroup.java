/*
 * Supplies two shared TLogType instances: COMMON, a default type named "Common" that cache() falls
 * back to, and QOS, a QoS type named "Qos".
 */
package com.beltador.gamelib.utils.tlog.cache;

/**
 * 日志分组
 */
public class TLogGroup {
    public final static TLogType COMMON = new CommonGroup();
    public final static TLogType QOS = new QosGroup();

    private static class CommonGroup extends TLogType.DefaultType {
        public CommonGroup() {
            super("Common");
        }
    }

    private static class QosGroup extends TLogType.QosType {
        public QosGroup() {
            super("Qos");
        }
    }
}
