package com.dalremex.aliyun_log.diagnosis;

/**
 * One network probe of a user report; start runs it in the background.
 */
public interface INetworkDiagnosis {
    void start();
}
