/*
 * Sets up network diagnosis in the SLS log SDK once per process, then starts diagnosis probes from
 * check lists supplied by the server. initSdk reads credentials from string config, attaches
 * device, app, version and network fields built by getExtensionMap and getInitializeExtension, and
 * initializes SLSAndroid with network diagnosis on. startDiagnosis runs only after initSdk has set
 * the shared sIsInitialized flag, and hands each qualifying sub-check to DiagnosisFactory. The
 * static TLogApi, built with the background-task executor, supplies the session ID, IP addresses
 * and carrier name.
 */
package com.dalremex.aliyun_log;

import android.app.Application;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.aliyun.sls.android.core.SLSAndroid;
import com.aliyun.sls.android.core.configuration.Configuration;
import com.aliyun.sls.android.core.configuration.Credentials;
import com.beltador.compat.DALREMEXCompat;
import com.beltador.compat.SdkVersion;
import com.beltador.compat.concurrent.SDKExecutorSupplier;
import com.beltador.compat.entities.ServerConfigCompat;
import com.beltador.eki_library.log.LogUtil;
import com.beltador.eki_library.log.PGLog;
import com.beltador.gamelib.PCPrefer;
import com.beltador.gamelib.DALREMEX;
import com.beltador.gamelib.model.bean.result.NetCheck;
import com.beltador.gamelib.model.bean.result.NetSub;
import com.beltador.gamelib.utils.AppUtil;
import com.beltador.gamelib.utils.ResUtils;
import com.dalremex.aliyun_log.diagnosis.DiagnosisFactory;
import com.dalremex.aliyun_log.diagnosis.INetworkDiagnosis;
import com.dalmeto.compat.tlog.TLogApi;
import com.dalmeto.compat.tlog.TLogCompat;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class AliyunLogSDK {
    /**
     * The first initSdk call sets this through compareAndSet, so repeated or concurrent calls
     * initialize at most once. Nothing in this class resets it, so a failed initialize is not
     * retried.
     */
    private static AtomicBoolean sIsInitialized = new AtomicBoolean(false);
    private static final TLogApi api = TLogCompat.getApi(SDKExecutorSupplier.getInstance().forBackgroundTasks());


    public static void initSdk() {
        if (sIsInitialized.compareAndSet(false, true)) {
            Credentials credential = new Credentials();

            Credentials.NetworkDiagnosisCredentials networkDiagnosisCredentials = credential.getNetworkDiagnosisCredentials();

            Application application = DALREMEX.getInstance().getApplication();
            // Each credential field is read by key from the app's string configuration.
            networkDiagnosisCredentials.secretKey = ResUtils.getStringConfig(application, "ALIYUN_LOG_SECRET_KEY");
            networkDiagnosisCredentials.endpoint = ResUtils.getStringConfig(application, "ALIYUN_LOG_ENDPOINT");
            networkDiagnosisCredentials.project = ResUtils.getStringConfig(application, "ALIYUN_LOG_PROJECT");
            networkDiagnosisCredentials.accessKeyId = ResUtils.getStringConfig(application, "ALIYUN_LOG_ACCESS_KEY_ID");
            networkDiagnosisCredentials.accessKeySecret = ResUtils.getStringConfig(application, "ALIYUN_LOG_ACCESS_KEY_SECRET");

            // The same map fills the credentials extension and supplies the device ID below, so
            // the UTDID matches the DeviceID field, which is "unknown" when no ID is stored.
            Map<String, String> extensionMap = getInitializeExtension();
            networkDiagnosisCredentials.extension.putAll(extensionMap);

            SLSAndroid.setLogLevel(LogUtil.logLevel());

            String deviceId = extensionMap.get(KEY_DEVICE_ID);
            // Done before initialize, using the current activity rather than the Application read
            // above.
            SLSAndroid.setUtdid(DALREMEX.getInstance().getActivity(), deviceId);

            SLSAndroid.initialize(DALREMEX.getInstance().getActivity(), credential, new SLSAndroid.OptionConfiguration() {
                @Override
                public void onConfiguration(Configuration configuration) {
                    // Network diagnosis must be on for startDiagnosis probes to have any effect.
                    // The configuration dump to the debug log is best-effort, and any
                    // serialization exception is swallowed.
                    configuration.enableNetworkDiagnosis = true;
                    try {
                        PGLog.d(JSON.toJSONString(configuration));
                    } catch (Exception e) {
                        //ignore
                    }
                }
            });
        }
    }


    /**
     * These field names form the schema of the extension data, so renaming one changes the keys
     * the log service receives.
     */
    private static final String KEY_CLIENT_VERSION = "ClientVersion";
    private static final String KEY_GAME_APP_ID = "vGameAppid";
    private static final String KEY_SDK_VERSION = "SDKVersion";
    private static final String KEY_EVENT_TIME_STAMP = "EventTimeStamp";
    private static final String KEY_DEVICE_ID = "DeviceID";
    private static final String KEY_SESSION_ID = "SessionID";


    /**
     * Builds a fresh map on every call, so EventTimeStamp reflects the time of the call, not the
     * time of init. The network fields are added only by getInitializeExtension.
     */
    public static Map<String, String> getExtensionMap() {
        Map<String, String> extension = new HashMap<>();

        String deviceId = PCPrefer.getString(PCPrefer.TLOG_DEVICEID,"");
        // An empty or absent stored ID becomes "unknown", so DeviceID is never empty.
        deviceId = TextUtils.isEmpty(deviceId) ? "unknown" : deviceId;
        extension.put(KEY_DEVICE_ID, deviceId);

        extension.put(KEY_GAME_APP_ID, String.valueOf(DALREMEX.getInstance().getAppId()));
        extension.put(KEY_CLIENT_VERSION, AppUtil.getVersionName());
        extension.put(KEY_SDK_VERSION, DALREMEX.version());
        extension.put(KEY_EVENT_TIME_STAMP, String.valueOf(System.currentTimeMillis()));

        // SessionID is present only when this version check passes, so readers of the map must
        // handle its absence.
        if (SdkVersion.ge("2.0.5")) {
            extension.put(KEY_SESSION_ID, api.sessionId());
        }

        return extension;
    }

    private static final String KEY_IP = "IP";
    private static final String KEY_IPV6 = "IPv6";
    private static final String KEY_TELECOM_OPER = "TelecomOper";

    /**
     * IPs and the carrier code are captured once, at init, so later network changes are not
     * reflected in the credentials extension.
     */
    private static Map<String, String> getInitializeExtension() {
        Map<String, String> extension = getExtensionMap();
        TLogApi api = AliyunLogSDK.api;
        extension.put(KEY_IP, api.getIpv4());
        extension.put(KEY_IPV6, api.getIpv6());
        extension.put(KEY_TELECOM_OPER, simOperator());
        PGLog.d("ALiYunLogSDK initialize extension:" + extension);
        return extension;
    }

    /**
     * Null or "N/A" gives an empty string. A name containing the first, second or third matched
     * substring gives "0", "1" or "2", checked in that order, and any other name is returned
     * unchanged. For example, a name containing both the second and third substrings yields "1".
     */
    private static String simOperator() {
        String simOperator = api.simOperator();
        if (simOperator == null) {
            return "";
        }
        if (simOperator.equals("N/A")) {
            return "";
        }
        if (simOperator.contains("电信")) {
            return "0";
        }
        if (simOperator.contains("移动")) {
            return "1";
        }
        if (simOperator.contains("联通")) {
            return "2";
        }

        return simOperator;
    }

    /**
     * Convenience overload that takes the check list from the current server config.
     */
    public static void startDiagnosis(String userReportId) {
        ServerConfigCompat config = DALREMEXCompat.getServerConfig();
        List<NetCheck> netDiagnosisList = config.getData();
        startDiagnosis(userReportId, netDiagnosisList);
    }

    public static void startDiagnosis(String userReportId, List<NetCheck> netDiagnosisList) {
        // Guards run in order: SDK initialized, non-empty report ID, check point 2 enabled in the
        // server config, then a non-empty list. Any failed guard only logs and returns.
        if (!sIsInitialized.get()) {
            PGLog.e("ALiYunLogSDK is not initialize");
            return;
        }
        if (TextUtils.isEmpty(userReportId)) {
            PGLog.e("userReportId is empty");
            return;
        }

        ServerConfigCompat config = DALREMEXCompat.getServerConfig();
        if (!config.isEnableCheckPoint2()) {
            PGLog.d("isEnableCheckPoint2 = false");
            return;
        }


        if (netDiagnosisList == null || netDiagnosisList.isEmpty()) {
            PGLog.d("netDiagnosisList is empty");
            return;
        }

        for (NetCheck netCheck : netDiagnosisList) {
            for (NetSub netSub : netCheck.parentclass.subclass) {
                // Only subtypes 3 to 8 start a probe; others are skipped silently. Each matching
                // sub-check starts its own diagnosis, so one call can launch several.
                switch (netSub.subtype) {
                    case 3:
                    case 4:
                    case 5:
                    case 6:
                    case 7:
                    case 8:
                        startDiagnosisInternal(userReportId, netSub);
                        break;
                }
            }

        }
    }

    private static void startDiagnosisInternal(String userReportId, NetSub netSub) {
        // If the factory returns null, no probe is started.
        INetworkDiagnosis diagnosis = DiagnosisFactory.newInstance(userReportId, netSub);
        if (diagnosis != null) {
            diagnosis.start();
        }
    }
}
