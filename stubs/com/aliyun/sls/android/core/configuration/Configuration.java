// Stand-in for the aliyun-sls Android core (com.aliyun.sls.android.core), which no registry serves.
package com.aliyun.sls.android.core.configuration;

/**
 * Which SLS features are on.
 */
public class Configuration {
    public boolean enableNetworkDiagnosis;
}
