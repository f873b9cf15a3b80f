// Stand-in for the aliyun-sls Android producer (com.aliyun.sls.android.producer), which no registry serves.
package com.aliyun.sls.android.producer;

import android.content.Context;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Where and how logs are sent. Only endpoint, project, logstore, topic, tags and the credentials
 * matter to this stand-in; the batching and persistence settings are kept as given.
 */
public class LogProducerConfig {
    String endpoint;
    String project;
    String logstore;
    String topic;
    final Map<String, String> tags = new LinkedHashMap<>();
    String accessKeyId;
    String accessKeySecret;
    String securityToken;
    /**
     * These values are only stored: the stub client sends each log at once on one thread and
     * writes no file, whereas the real producer batches by the packet settings, sends on
     * sendThreadCount threads and, with persistent set, keeps logs on disk.
     */
    int packetLogBytes, packetLogCount, packetTimeout, maxBufferLimit, sendThreadCount;
    int persistent, persistentForceFlush, persistentMaxFileCount, persistentMaxFileSize, persistentMaxLogCount;
    String persistentFilePath;

    public LogProducerConfig(Context context) throws LogProducerException {
        if (context == null) {
            throw new LogProducerException("context is null");
        }
    }

    public void setEndpoint(String endpoint) { this.endpoint = endpoint; }
    public void setProject(String project) { this.project = project; }
    public void setLogstore(String logstore) { this.logstore = logstore; }
    public void setTopic(String topic) { this.topic = topic; }
    public void addTag(String key, String value) { tags.put(key, value); }
    public void setPacketLogBytes(int v) { packetLogBytes = v; }
    public void setPacketLogCount(int v) { packetLogCount = v; }
    public void setPacketTimeout(int v) { packetTimeout = v; }
    public void setMaxBufferLimit(int v) { maxBufferLimit = v; }
    public void setSendThreadCount(int v) { sendThreadCount = v; }
    public void setPersistent(int v) { persistent = v; }
    public void setPersistentFilePath(String v) { persistentFilePath = v; }
    public void setPersistentForceFlush(int v) { persistentForceFlush = v; }
    public void setPersistentMaxFileCount(int v) { persistentMaxFileCount = v; }
    public void setPersistentMaxFileSize(int v) { persistentMaxFileSize = v; }
    public void setPersistentMaxLogCount(int v) { persistentMaxLogCount = v; }

    public void resetSecurityToken(String accessKeyId, String accessKeySecret, String securityToken) {
        this.accessKeyId = accessKeyId;
        this.accessKeySecret = accessKeySecret;
        this.securityToken = securityToken;
    }
}
