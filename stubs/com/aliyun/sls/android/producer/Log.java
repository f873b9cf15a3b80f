// Stand-in for the aliyun-sls Android producer (com.aliyun.sls.android.producer), which no registry serves.
package com.aliyun.sls.android.producer;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One log record: key/value contents.
 */
public class Log {
    final Map<String, String> contents = new LinkedHashMap<>();

    public void putContent(String key, String value) {
        contents.put(key, value);
    }
}
