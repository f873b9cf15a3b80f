/*
 * Detects at class load whether the newer TLog library is on the classpath and picks a
 * TLogProvider to match. It then exposes that provider's enum-like constants, class handles,
 * request headers and crypto objects as static fields shared by the rest of the compat layer. When
 * the library is present, the provider is a dynamic proxy backed by ConfigFieldHandler, which
 * reads same-named static fields from the library's own config class; otherwise a
 * FallbackTLogProvider supplies the values. Static blocks and field initializers run in textual
 * order, so detection must finish before the provider is built, and the provider must exist before
 * any constant is read.
 */
package com.dalmeto.compat.tlog;

import com.beltador.eki_library.log.PGLog;
import com.dalmeto.compat.tlog.internal.ConfigFieldHandler;
import com.dalmeto.compat.tlog.internal.FallbackTLogProvider;
import com.dalmeto.compat.tlog.internal.TLogProvider;

import java.lang.reflect.Proxy;
import java.util.Map;

public class TLogConfig {

    /**
     * True only when the class lookup below succeeds; fixed once this class has initialized.
     */
    public static final boolean useNewApi;

    static {
        boolean res;
        try {
            // Any exception, not just ClassNotFoundException, is logged and treated as the library
            // being absent.
            Class.forName("com.dalmeto.tlog.TLog");
            res = true;
        } catch (Exception e) {
            PGLog.d(e.toString());
            res = false;
        }
        useNewApi = res;
    }

    public static boolean isUseNewApi() {
        return useNewApi;
    }

    /**
     * Public and non-final, so reassigning it later changes what the getters below return, while
     * the constants already captured keep the first provider's values.
     */
    public static TLogProvider config;

    static {
        // Must stay after the block that sets useNewApi; moved earlier, it would read the default
        // false and always choose the fallback.
        if (isUseNewApi()) {
            config = (TLogProvider) Proxy.newProxyInstance(ConfigFieldHandler.class.getClassLoader(), new Class[]{TLogProvider.class}, new ConfigFieldHandler());
        }
        else {
            config = new FallbackTLogProvider();
        }
    }

    public static TLogProvider getImpl() {
        return config;
    }

    /**
     * Each initializer calls the provider once, during class initialization; under the proxy, a
     * field the library does not declare yields null here rather than an error.
     */
    public static final Object CheckPolicy_NORMAL = config.CheckPolicy_NORMAL();
    public static final Object CheckPolicy_STRICT = config.CheckPolicy_STRICT();

    public static final Object TLogType_SdkRouterEvent = config.TLogType_SdkRouterEvent();
    public static final Object TLogType_QosLogin = config.TLogType_QosLogin();
    public static final Object TLogType_Ping = config.TLogType_Ping();
    public static final Object TLogType_PackageUpdate = config.TLogType_PackageUpdate();

    public static final Object TLogGroup_COMMON = config.TLogGroup_COMMON();
    public static final Object TLogGroup_QOS = config.TLogGroup_QOS();
    public static final Object TLogGroup_HighImportance = config.TLogGroup_HighImportance();

    public static final Object Importance_NORMAL = config.Importance_NORMAL();
    public static final Object Importance_HIGH = config.Importance_HIGH();

    public static Map<String, String> getRequestHeader() {
        return config.getRequestHeader();
    }

    public static Object getEnDecrypt() {
        return config.getEnDecrypt();
    }

    public static Object getEncryptLogConverter() {
        return config.getLogConverter();
    }

    /**
     * Reflective handles the wrappers use to find constructors and builder methods; under the
     * proxy, each may be null when the library lacks the matching field.
     */
    public static final Class<?> Class_TLogReport = config._class_TLogReport();
    public static final Class<?> Class_TLogReport$Builder = config._class_TLogReport$Builder();

    public static final Class<?> Class_CheckPolicy = config._class_CheckPolicy();
    public static final Class<?> Class_TLogType = config._class_TLogType();
    public static final Class<?> Class_Importance = config._class_Importance();
    public static final Class<?> Class_TLog = config._class_TLog();
    public static final Class<?> Class_TLog$Builder = config._class_TLog$Builder();
    public static final Class<?> Class_Converter = config._class_Converter();

    /**
     * The loader that defines this compat layer; the wrappers pass it to Proxy.newProxyInstance.
     */
    public static final ClassLoader ClassLoader = TLogConfig.class.getClassLoader();


    /**
     * Compile-time constants, inlined into calling classes by the compiler, so a changed value
     * only reaches callers once they are recompiled.
     */
    public static final String SCENE_LOGIN = "Login";
    public static final String SCENE_AIHELP = "AIhelp";
    public static final String SCENE_REGISTER = "Regitser";
    public static final String SCENE_Pay = "Pay";
    public static final String SCENE_INIT = "Init";

    public static final String KEY_EVENT_ID = "eventId";
    public static final String KEY_EVENT_RESULT = "eventResult";
    public static final String KEY_SEQ_ID = "seqId";
    public static final String KEY_RESP_TIME = "respTime";

    public static final String KEY_ROUTER_NAME = "routerName";

    public static final String KEY_VALUE1 = "eventValue1";
    public static final String KEY_VALUE2 = "eventValue2";
    public static final String KEY_VALUE3 = "eventValue3";
    public static final String KEY_VALUE4 = "eventValue4";
    public static final String KEY_VALUE5 = "eventValue5";
    public static final String KEY_VALUE6 = "eventValue6";
    public static final String KEY_VALUE7 = "eventValue7";
    public static final String KEY_VALUE8 = "eventValue8";
    public static final String KEY_VALUE9 = "eventValue9";
    public static final String KEY_VALUE10 = "eventValue10";

    public static final String KEY_EXTRA = "extra";

    public static final String KEY_EventType = "EventType";
    public static final String KEY_EventStatus = "EventStatus";

    public static final String KEY_EventValue = "EventValue";

    public static final String Table_QosLogin = "QOSLogin";
    public static final String Table_SDKRouterEventCustom = "SDKRouterEventCustom";
    public static final String Table_SDKRouterEventActive = "SDKRouterEventActive";
    public static final String Table_SdkRouterEvent = "SDKRouterEvent";
    public static final String Table_Ping = "PingTrace";
    public static final String Table_PackageUpdate = "PackageUpdate";

    public static final String RESULT_FAIL = "fail";
    public static final String RESULT_SUCCESS = "success";

}
