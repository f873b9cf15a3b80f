// Stand-in for the aliyun-sls Android core (com.aliyun.sls.android.core), which no registry serves.
package com.aliyun.sls.android.core.configuration;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Where the features report and with which keys.
 */
public class Credentials {
    private final NetworkDiagnosisCredentials networkDiagnosisCredentials = new NetworkDiagnosisCredentials();

    public NetworkDiagnosisCredentials getNetworkDiagnosisCredentials() {
        return networkDiagnosisCredentials;
    }

    public static class NetworkDiagnosisCredentials {
        public String secretKey;
        public String endpoint;
        public String project;
        public String accessKeyId;
        public String accessKeySecret;
        public final Map<String, String> extension = new LinkedHashMap<>();
    }
}
