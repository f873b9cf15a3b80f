/*
 * Gathers library tracking values under the names this package's callers use. The field-check
 * policies, event types, cache groups, priorities and Class objects of the library and wrapper
 * types are all static final aliases. The static methods delegate to TlogEncrypt for the
 * encryption helper, the log converter and the request header. One factory turns JSON text into a
 * QoS login request event. No state is kept beyond these constants.
 */
package com.dalmeto.tlog;

import com.alibaba.fastjson.JSON;
import com.beltador.gamelib.function.Converter;
import com.beltador.gamelib.utils.tlog.TLogEvent;
import com.beltador.gamelib.utils.tlog.TlogUtils;
import com.beltador.gamelib.utils.tlog.secure.EnDecrypt;
import com.beltador.gamelib.utils.tlog.secure.TlogEncrypt;
import com.beltador.tracking.CacheTypes;
import com.beltador.tracking.EventPayload;
import com.beltador.tracking.Priority;
import com.beltador.tracking.TlogEvent;

import java.util.Map;

public class TLogConfig {

    /**
     * 字段校验策略：普通、严格
     */
    public static final TLogEvent.FieldCheckPolicy CheckPolicy_NORMAL = TLogEvent.FieldCheckPolicy.ALWAYS_PASS;
    /**
     * STRICT maps to REQUIRED_CHECK and NORMAL to ALWAYS_PASS.
     */
    public static final TLogEvent.FieldCheckPolicy CheckPolicy_STRICT = TLogEvent.FieldCheckPolicy.REQUIRED_CHECK;

    /**
     * 预定义的事件类型
     */
    public static final TlogEvent TLogType_SdkRouterEvent = TlogEvent.sdkRouterEvent;
    public static final TlogEvent TLogType_QosLogin = TlogEvent.qosLoginEvent;
    public static final TlogEvent TLogType_Ping = TlogEvent.pingTraceEvent;
    public static final TlogEvent TLogType_PackageUpdate = TlogEvent.packageUpdateEvent;

    /**
     * 缓存分组
     */
    public static final TlogEvent TLogGroup_COMMON = CacheTypes.commonType;
    /**
     * Cache groups are CacheTypes values typed as TlogEvent, the same type as the event constants,
     * so either kind passes the TlogEvent cast in TLog.Builder.setCacheType.
     */
    public static final TlogEvent TLogGroup_QOS = CacheTypes.qosType;
    public static final TlogEvent TLogGroup_HighImportance = CacheTypes.importanceType;

    /**
     * 重要程度：普通、较重要
     */
    public static final Priority Importance_NORMAL = Priority.NORMAL;
    public static final Priority Importance_HIGH = Priority.HIGH;

    /**
     * Each constant holds the library type named in its declaration; for example,
     * _class_TLogReport is TLogEvent.class and _class_TLogType is TlogEvent.class.
     */
    public static final Class<TLogEvent> _class_TLogReport = TLogEvent.class;
    public static final Class<TLogEvent.TLogEventBuilder> _class_TLogReport$Builder = TLogEvent.TLogEventBuilder.class;
    public static final Class<TLogEvent.FieldCheckPolicy> _class_CheckPolicy = TLogEvent.FieldCheckPolicy.class;
    public static final Class<TlogEvent> _class_TLogType = TlogEvent.class;
    public static final Class<Priority> _class_Importance = Priority.class;
    public static final Class<TLog> _class_TLog = TLog.class;
    public static final Class<TLog.Builder> _class_TLog$Builder = TLog.Builder.class;
    public static final Class<Converter> _class_Converter = Converter.class;
    public static final Class<TLogEvent.ReportCallback> _class_ReportCallback = TLogEvent.ReportCallback.class;
    public static final Class<TLogEvent.ReportPolicy> _class_ReportPolicy = TLogEvent.ReportPolicy.class;

    /**
     * 加密接口
     */
    public static EnDecrypt getEnDecrypt() {
        return TlogEncrypt.getEnDecrypt();
    }

    /**
     * 日志转换器
     */
    public static Converter<String, String> getLogConverter() {
        return TlogEncrypt.getLogConverter();
    }


    /**
     * Returns the header map supplied by TlogEncrypt without changing it.
     */
    public static Map<String, String> getRequestHeader() {
        return TlogEncrypt.getRequestHeader();
    }

    /**
     * 由 JSON 格式的事件内容创建 QoS 缓存类型
     */
    public static TlogEvent newTlogQosJsonCacheType(String clientReqId, String keyRequestId) {
        // The first argument is not used as an identifier: fastjson parses it as JSON text into an
        // EventPayload, and malformed JSON makes fastjson throw before the request is built. The
        // second argument goes into the QosLoginRequest as is, and the request is returned as a
        // TlogEvent.
        TlogUtils.QosLoginRequest request = new TlogUtils.QosLoginRequest(JSON.parseObject(clientReqId, EventPayload.class), keyRequestId);
        return request;
    }

}
