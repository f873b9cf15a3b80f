/*
 * Holds tracker start-up settings with fluent setters that return this, so calls chain as new
 * Config(url).setEnableLog(true).setFlushBatchSize(50). No setter checks its value: zero, negative
 * or null values are stored as given. Defaults are 100 events per batch, 15,000 ms between sends,
 * a 33,554,432-byte cache cap and the network policy below, while the three lists start null.
 */
package com.dalmeto.android.echotracker.config;

import java.util.List;

/**
 * 初始化配置
 */
public class Config {
    /**
     * Network types for {@link #setNetworkTypePolicy(int)}, combined with "|".
     */
    public static final int NETWORK_TYPE_NONE = 0;
    /**
     * Each type is one bit (1, 2, 4, 8, 16), so a policy is their OR, e.g. NETWORK_TYPE_WIFI |
     * NETWORK_TYPE_4G = 12.
     */
    public static final int NETWORK_TYPE_2G = 1;
    public static final int NETWORK_TYPE_3G = 1 << 1;
    public static final int NETWORK_TYPE_4G = 1 << 2;
    public static final int NETWORK_TYPE_WIFI = 1 << 3;
    public static final int NETWORK_TYPE_5G = 1 << 4;
    /**
     * 0xFF is 255, all eight low bits, so it includes every type above plus three bits no constant
     * uses.
     */
    public static final int NETWORK_TYPE_ALL = 0xFF;

    private String serverUrl;
    private boolean disableSDK;
    private boolean enableLog;
    /** 本地缓存达到该条数时立即发送 */
    private int flushBatchSize = 100;
    /** 两次发送的间隔，毫秒 */
    private int flushInterval = 15 * 1000;
    /** 数据库文件上限，字节 */
    private long maxCacheSize = 32 * 1024 * 1024L;
    /**
     * 2 | 4 | 16 | 8 = 30; 30 & NETWORK_TYPE_2G is 0, so 2G is the one type left out by default.
     */
    private int networkTypePolicy = NETWORK_TYPE_3G | NETWORK_TYPE_4G | NETWORK_TYPE_5G | NETWORK_TYPE_WIFI;
    /**
     * null until set; the setters keep the caller's List object, so changes made to it later are
     * seen here.
     */
    private List<String> disableEventList;
    private List<String> disablePropertyList;
    private List<String> eliminateEventList;

    /**
     * Leaves serverUrl null until setServerUrl is called.
     */
    public Config() {
    }

    public Config(String serverUrl) {
        this.serverUrl = serverUrl;
    }

    public String getServerUrl() {
        return serverUrl;
    }

    public Config setServerUrl(String serverUrl) {
        this.serverUrl = serverUrl;
        return this;
    }

    public boolean isDisableSDK() {
        return disableSDK;
    }

    public Config setDisableSDK(boolean disableSDK) {
        this.disableSDK = disableSDK;
        return this;
    }

    public boolean isEnableLog() {
        return enableLog;
    }

    public Config setEnableLog(boolean enableLog) {
        this.enableLog = enableLog;
        return this;
    }

    public int getFlushBatchSize() {
        return flushBatchSize;
    }

    public Config setFlushBatchSize(int flushBatchSize) {
        this.flushBatchSize = flushBatchSize;
        return this;
    }

    public int getFlushInterval() {
        return flushInterval;
    }

    /**
     * Milliseconds, e.g. 30000 for 30 seconds; an int holds up to about 24.8 days.
     */
    public Config setFlushInterval(int flushInterval) {
        this.flushInterval = flushInterval;
        return this;
    }

    public long getMaxCacheSize() {
        return maxCacheSize;
    }

    public Config setMaxCacheSize(long maxCacheSize) {
        this.maxCacheSize = maxCacheSize;
        return this;
    }

    public int getNetworkTypePolicy() {
        return networkTypePolicy;
    }

    public Config setNetworkTypePolicy(int networkTypePolicy) {
        this.networkTypePolicy = networkTypePolicy;
        return this;
    }

    public List<String> getDisableEventList() {
        return disableEventList;
    }

    public Config setDisableEventList(List<String> disableEventList) {
        this.disableEventList = disableEventList;
        return this;
    }

    public List<String> getDisablePropertyList() {
        return disablePropertyList;
    }

    public Config setDisablePropertyList(List<String> disablePropertyList) {
        this.disablePropertyList = disablePropertyList;
        return this;
    }

    public List<String> getEliminateEventList() {
        return eliminateEventList;
    }

    public Config setEliminateEventList(List<String> eliminateEventList) {
        this.eliminateEventList = eliminateEventList;
        return this;
    }
}
