/*
 * Describes how each kind of tlog record is stored and throttled: a key, optional endpoint and
 * backup urls, a report limit and an enabled switch. Four shared constants cover the SDK router
 * and three QoS event names. QoS events read DALREMEX's server config on every call, so their
 * limit and switch follow the current config. NamedTlogEvent equality goes by tlog key alone, so
 * the three QoS constants are equal to one another and hash alike.
 */
package com.beltador.tracking;

import com.beltador.gamelib.DALREMEX;
import com.beltador.gamelib.model.bean.ServerConfig;

public interface TlogEvent {
    TlogEvent sdkRouterEvent = new SdkRouterEvent("SDKRouterEvent");
    TlogEvent qosLoginEvent = new QosTlogEvent("QOSLogin");
    TlogEvent pingTraceEvent = new QosTlogEvent("PingTrace");
    TlogEvent packageUpdateEvent = new QosTlogEvent("PackageUpdate");

    default boolean isSdkReady() {
        return DALREMEX.getInstance().isInitialized();
    }

    /**
     * QosTlogEvent falls back to this 1000 when there is no config or no positive count.
     */
    default int getReportLimit() {
        // 默认值
        return 1000;
    }

    String getTlogKey();

    default String getBackupUrl() {
        return null;
    }

    default String getEndpointUrl() {
        return null;
    }

    /**
     * Query appended to the tlog url when a cached record of this type is sent again.
     */
    default String getQuery() {
        return null;
    }

    default boolean isEnabled() {
        return true;
    }

    class QosTlogEvent extends NamedTlogEvent {

        public QosTlogEvent(String eventName) {
            super(eventName);
        }

        /**
         * Worked cases: null config gives 1000; QoS disabled gives 0; tlogCount 50 gives 50;
         * tlogCount 0 or -3 gives 1000.
         */
        @Override
        public int getReportLimit() {
            ServerConfig config = DALREMEX.getInstance().getServerConfig();
            if (config == null) {
                return super.getReportLimit();
            }

            // 禁用
            if (config.disableQosTlog()) {
                return 0;
            }

            int tlogCount = config.getTlogCount();
            if (tlogCount > 0) {
                return tlogCount;
            }


            return super.getReportLimit();
        }

        @Override
        public String getTlogKey() {
            return "failure_log";
        }

        @Override
        public String getEndpointUrl() {
            return "papersdk://api/tlog/join";
        }

        /**
         * With no server config yet, QoS events count as enabled; afterwards the disable flag
         * decides, matching the 0 limit in getReportLimit.
         */
        @Override
        public boolean isEnabled() {
            ServerConfig config = DALREMEX.getInstance().getServerConfig();
            if (config == null) {
                return true;
            }

            // 禁用
            return !config.disableQosTlog();
        }
    }

    class SdkRouterEvent extends NamedTlogEvent {
        public SdkRouterEvent(String eventName) {
            super(eventName);
        }

        @Override
        public String getTlogKey() {
            return "sdk_router";
        }
    }

    class NamedTlogEvent implements TlogEvent {

        public String eventName;

        public NamedTlogEvent(String eventName) {
            this.eventName = eventName;
        }

        @Override
        public String getTlogKey() {
            return "tlog";
        }

        /**
         * Any TlogEvent with the same key matches, even with another class or event name; for
         * example, qosLoginEvent equals pingTraceEvent because both use "failure_log".
         */
        @Override
        public boolean equals(Object obj) {
            if (!(obj instanceof TlogEvent)) {
                return false;
            }

            String key = getTlogKey();
            if (key == null) {
                return ((TlogEvent) obj).getTlogKey() == null;
            }

            return key.equals(((TlogEvent) obj).getTlogKey());
        }

        /**
         * Hashes only the key, so it stays consistent with equals.
         */
        @Override
        public int hashCode() {
            return getTlogKey().hashCode();
        }

        /**
         * Returns the event name, not the key, so equal events can print differently.
         */
        @Override
        public String toString() {
            return eventName;
        }
    }
}
