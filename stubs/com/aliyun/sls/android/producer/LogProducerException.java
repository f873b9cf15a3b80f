// Stand-in for the aliyun-sls Android producer (com.aliyun.sls.android.producer), which no registry serves.
package com.aliyun.sls.android.producer;

public class LogProducerException extends Exception {
    public LogProducerException(String message) {
        super(message);
    }
}
