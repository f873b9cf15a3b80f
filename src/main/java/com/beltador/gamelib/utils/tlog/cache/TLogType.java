package com.beltador.gamelib.utils.tlog.cache;

import com.beltador.gamelib.DALREMEX;
import com.beltador.gamelib.model.bean.ServerConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * Cache type of the older TLogReport: where failed logs are kept, how many, and the route they
 * belong to. Every instance made registers itself, so values() lists each type once.
 */
public abstract class TLogType {
    private static final List<TLogType> VALUES = new ArrayList<>();

    public static final TLogType SdkRouterEvent = new DefaultType("SDKRouterEvent") {
        @Override
        public String cacheDir() {
            return "sdk_router";
        }
    };
    public static final TLogType QosLogin = new QosType("QOSLogin");
    public static final TLogType Ping = new QosType("PingTrace");
    public static final TLogType PackageUpdate = new QosType("PackageUpdate");

    public final String name;

    protected TLogType(String name) {
        this.name = name;
        synchronized (VALUES) {
            VALUES.add(this);
        }
    }

    public static TLogType[] values() {
        synchronized (VALUES) {
            return VALUES.toArray(new TLogType[0]);
        }
    }

    public abstract String cacheDir();

    public String router() {
        return null;
    }

    public int cacheCount() {
        return 1000;
    }

    public boolean isCacheEnabled() {
        return true;
    }

    @Override
    public String toString() {
        return name;
    }

    public static class DefaultType extends TLogType {
        public DefaultType(String name) {
            super(name);
        }

        @Override
        public String cacheDir() {
            return "tlog";
        }
    }

    /**
     * QoS logs share one directory; the server config may lower the count or switch caching off.
     */
    public static class QosType extends TLogType {
        public QosType(String name) {
            super(name);
        }

        @Override
        public String cacheDir() {
            return "failure_log";
        }

        @Override
        public String router() {
            return "papersdk://api/tlog/join";
        }

        @Override
        public int cacheCount() {
            ServerConfig config = DALREMEX.getInstance().getServerConfig();
            if (config == null || config.getTlogCount() <= 0) {
                return super.cacheCount();
            }
            return config.getTlogCount();
        }

        @Override
        public boolean isCacheEnabled() {
            ServerConfig config = DALREMEX.getInstance().getServerConfig();
            return config == null || !config.disableQosTlog();
        }
    }
}
