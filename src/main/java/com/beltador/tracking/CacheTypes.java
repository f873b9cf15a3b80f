/*
 * Keeps the registry of tlog event types whose records are cached on disk and uploaded by
 * TlogCacheManager. The static block fills a thread-safe queue in a fixed order. getTypes hands
 * callers a de-duplicated copy in that same order, so callers cannot change the registry through
 * the returned set. Each nested type changes only the inherited cache folder key, the per-folder
 * file limit or the readiness check.
 */
package com.beltador.tracking;

import com.beltador.gamelib.DALREMEX;
import com.beltador.gamelib.model.bean.ServerConfig;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.concurrent.ConcurrentLinkedQueue;

public class CacheTypes {
    // For all types, add here.
    public static final Collection<TlogEvent> types;

    public final static TlogEvent commonType = new CommonCacheType();
    public final static TlogEvent qosType = new QosCacheType();
    public final static TlogEvent importanceType = new ImportantCacheType();
    public final static TlogEvent importanceJsonType = new ImportantJsonCacheType();

    static {
        types = new ConcurrentLinkedQueue<>();
        types.add(importanceType);
        types.add(importanceJsonType);
        types.add(TlogEvent.sdkRouterEvent);
        types.add(qosType);
        types.add(commonType);
        // This instance is held by no field, so this collection is the only way to reach it.
        types.add(new QosJsonCacheType("qos_json"));
    }

    public static class ImportantCacheType extends TlogEvent.NamedTlogEvent {

        public ImportantCacheType() {
            super(null);
        }

        @Override
        public String getTlogKey() {
            return "importance";
        }

        @Override
        public int getReportLimit() {
            // With no limit, the cleanup task never discards files from this cache folder.
            return Integer.MAX_VALUE;
        }
    }

    public static class ImportantJsonCacheType extends TlogEvent.NamedTlogEvent {

        public ImportantJsonCacheType() {
            super("TlogJsonTypeImportant");
        }

        @Override
        public String getTlogKey() {
            return "importance_json";
        }

        @Override
        public int getReportLimit() {
            return Integer.MAX_VALUE;
        }
    }

    public static class QosJsonCacheType extends TlogEvent.NamedTlogEvent {

        public QosJsonCacheType(String type) {
            super(type);
        }

        @Override
        public int getReportLimit() {
            // Falls back to the inherited limit when no server config is present or its count is
            // zero or negative; for example, a count of 50 keeps the newest 50 files.
            final ServerConfig config = DALREMEX.getInstance().getServerConfig();
            if (config == null) {
                return super.getReportLimit();
            }
            final int count = config.getTlogCount();
            if (count <= 0) {
                return super.getReportLimit();
            }
            return count;
        }

        @Override
        public String getTlogKey() {
            return "qos_json";
        }

        @Override
        public boolean isSdkReady() {
            // Qos should always be available.
            return true;
        }
    }

    public static class CommonCacheType extends TlogEvent.NamedTlogEvent {

        public CommonCacheType() {
            super("Common");
        }
    }

    public static class QosCacheType extends TlogEvent.QosTlogEvent {

        public QosCacheType() {
            super("Qos");
        }
    }

    public static Collection<? extends TlogEvent> getTypes() {
        // A LinkedHashSet keeps the registration order and drops an entry that was added twice.
        return new LinkedHashSet<>(types);
    }
}
