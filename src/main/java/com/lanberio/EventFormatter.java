/*
 * Builds pipe-separated log lines for session, action, router, charge and login events. Each build
 * method appends values to a List<Object> in a fixed positional order, filling missing map entries
 * with defaults. It then hands the list to joinFields, which joins the values with SEPARATOR,
 * writes null as an empty string, logs the line and returns it. Column meaning is purely
 * positional, so adding, removing or reordering an add() call shifts every later column of that
 * line. Device and network values are read fresh through SdkUtils and DeviceInfoUtils on every
 * call.
 */
package com.lanberio;

import android.content.Context;
import android.text.TextUtils;

import com.beltador.eki_library.log.PGLog;
import com.beltador.gamelib.BuildConfig;
import com.beltador.gamelib.DALREMEX;
import com.beltador.gamelib.Plugin.PCUser;
import com.beltador.gamelib.model.bean.ChargeEntity;
import com.beltador.gamelib.utils.AppUtil;
import com.beltador.gamelib.utils.DeviceInfoUtils;
import com.beltador.gamelib.utils.TimeUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class EventFormatter {

    /**
     * Public and not final, so reassigning it changes the delimiter for every line built
     * afterwards.
     */
    public static String SEPARATOR = "|";

    // ======================
    // 事件构造入口
    // ======================
    public static String buildSessionLine(Context context, int loginType) {
        // 23 columns. It starts with the NNSDKSession tag, login type, send time and app id,
        // followed by channel, account type and device identifiers with blank placeholders between
        // them. It ends with "android" and the OS version.
        List<Object> fields = new ArrayList<>();
        fields.add("NNSDKSession");
        fields.add(String.valueOf(loginType));
        // The send time comes from the clock at build time; the caller does not pass it in.
        fields.add(TimeUtils.getTLogSendTime(System.currentTimeMillis()));
        fields.add(String.valueOf(DALREMEX.getInstance().getAppId()));
        fields.add("");
        fields.add("");
        fields.add(DALREMEX.getInstance().getChannel());
        fields.add(String.valueOf(DALREMEX.getInstance().getAccountType()));
        fields.add("");
        fields.add(DeviceInfoUtils.getAndroidId(context));
        fields.add(DeviceInfoUtils.getUUID(context));
        fields.add("");
        fields.add("");
        fields.add(SdkUtils.NetworkInfo.getMacAddress());
        fields.add(DeviceInfoUtils.getIMEI(context));
        fields.add("");
        fields.add("");
        fields.add("");
        fields.add("");
        fields.add("");
        fields.add("");
        fields.add("android");
        fields.add(DeviceInfoUtils.getOSVersion());
        return joinFields(fields);
    }

    /**
     * Builds a 51-column SDKActionEvent line, indices 00 to 50 in the markers below. Missing or
     * null map keys fall back to a random and possibly negative long, to 0, to "" or to "game
     * client", as marked. Keys with no default become empty columns through joinFields.
     */
    public static String buildActionEventLine(Map<String, Object> d) {
        List<Object> fields = new ArrayList<>();
        // Read once, so the package name, app id, sub-platform id and oversea flag all come from
        // the same instance.
        DALREMEX sdk = DALREMEX.getInstance();

        /* 00 */
        fields.add("SDKActionEvent");

        /* 01 eventId */
        fields.add(d.get("eventId") == null ? new Random().nextLong() : d.get("eventId"));

        /* 02 当前时间 */
        fields.add(SdkUtils.currentTime());

        /* 03 seqId */
        fields.add(d.get("seqId") == null ? 0 : d.get("seqId"));

        /* 04 packageName */
        fields.add(sdk.getContext().getPackageName());

        /* 05 appId */
        fields.add(sdk.getAppId());

        /* 06 platform */
        fields.add(2);

        /* 07 subPlatId */
        fields.add(sdk.getSubPlatId());

        /* 08 phoneVersion */
        fields.add(SdkUtils.PhoneInfo.systemVersion());

        /* 09 mac */
        fields.add(SdkUtils.NetworkInfo.getMacAddress());

        /* 10 网络类型 */
        fields.add(SdkUtils.NetworkInfo.xg());

        /* 11 AP信号 */
        fields.add(SdkUtils.NetworkInfo.wifiRssi());

        /* 12 基站信号 */
        fields.add(SdkUtils.NetworkInfo.getDbm());

        /* 13 设备时间 */
        fields.add(SdkUtils.currentTime());

        /* 14 网络状态 */
        fields.add(SdkUtils.NetworkInfo.networkStatus());

        /* 15 运营商 */
        fields.add(SdkUtils.NetworkInfo.simOperator());

        /* 16 proxy */
        fields.add(SdkUtils.NetworkInfo.proxy());

        /* 17 应用内存 */
        fields.add(SdkUtils.MemoryInfo.appMemFormat());

        /* 18 总内存 */
        fields.add(SdkUtils.MemoryInfo.totalMemFormat());

        /* 19 硬盘大小 */
        fields.add(SdkUtils.StorageInfo.diskSizeFormat());

        /* 20 剩余硬盘大小 */
        fields.add(SdkUtils.StorageInfo.diskFreeSizeFormat());

        /* 21 dns */
        fields.add(SdkUtils.NetworkInfo.dns());

        /* 22 cpu型号 */
        fields.add(SdkUtils.CpuInfo.getCpuFamilyName());

        /* 23 cpu核数 */
        fields.add(SdkUtils.CpuInfo.getCpuCount());

        /* 24 cpu主频 */
        fields.add(SdkUtils.CpuInfo.getCpuFreq());

        /* 25 manufacture */
        fields.add(SdkUtils.VendorInfo.getVendor());

        /* 26 imei */
        String imei = SdkUtils.PhoneInfo.imei();
        // A null or empty IMEI becomes an empty column.
        fields.add(TextUtils.isEmpty(imei) ? "" : imei);

        /* 27 空 */
        fields.add("");

        /* 28 androidid */
        fields.add(SdkUtils.PhoneInfo.deviceId());

        /* 29 deviceId */
        fields.add(SdkUtils.PhoneInfo.deviceId());

        /* 30 gaid/oaid */
        fields.add(sdk.getOversea() ? DeviceInfoUtils.getGoogleAdId(sdk.getContext()) : OaidProvider.getOaid());

        /* 31 sdkVersion */
        fields.add(BuildConfig.SDK_VERSION);

        /* 32 来源 */
        Object source = d.get("source");
        // Any non-null source is turned into text, so a number such as 7 gives "7". Null and empty
        // both end as "game client" on the next line, e.g. source = "" writes "game client".
        String sourceStr = source == null ? "" : String.valueOf(source);
        fields.add(TextUtils.isEmpty(sourceStr) ? "game client" : sourceStr);

        /* 33 pageName */
        fields.add(d.get("pageName"));

        /* 34 actionName */
        fields.add(d.get("actionName"));

        /* 35 actionType */
        fields.add(d.get("actionType"));

        /* 36 nid */
        fields.add(PCUser.getInstance().getNid());

        /* 37 空 */
        fields.add("");

        /* 38 timeOnPage */
        fields.add(d.get("timeOnPage"));

        /* 39 eventResult */
        fields.add(d.get("eventResult"));

        /* 40-44 eventValue1..5 */
        String[] valKeys = {"eventValue1", "eventValue2", "eventValue3", "eventValue4", "eventValue5"};
        // eventValue1 to 5 default to 0 when absent, so these columns are never empty; e.g. a map
        // with only eventValue2 = 9 writes 0|9|0|0|0.
        for (String vk : valKeys) {
            Object vv = d.get(vk);
            fields.add(vv == null ? 0 : vv);
        }

        /* 45-49 eventValue6..10 */
        String[] valKeys2 = {"eventValue6", "eventValue7", "eventValue8", "eventValue9", "eventValue10"};
        // eventValue6 to 10 default to "" instead, so absent keys leave empty columns.
        for (String vk : valKeys2) {
            Object vv = d.get(vk);
            fields.add(vv == null ? "" : vv);
        }

        /* 50 extra */
        fields.add(d.get("extra"));

        return joinFields(fields);
    }

    /**
     * Builds a 50-column SDKRouterEvent line. It matches the action line up to the SDK version,
     * except that column 06 holds the channel instead of the constant 2. It then adds "android"
     * and the brand, and replaces the source, page and action columns with routerName and time.
     */
    public static String buildRouterEventLine(Map<String, Object> d) {
        List<Object> fields = new ArrayList<>();
        DALREMEX sdk = DALREMEX.getInstance();

        /* 00 */
        fields.add("SDKRouterEvent");

        /* 01 eventId */
        fields.add(d.get("eventId") == null ? new Random().nextLong() : d.get("eventId"));

        /* 02 */
        fields.add(SdkUtils.currentTime());

        /* 03 seqId */
        fields.add(d.get("seqId") == null ? 0 : d.get("seqId"));

        /* 04 */
        fields.add(sdk.getContext().getPackageName());

        /* 05 appId */
        fields.add(sdk.getAppId());

        /* 06 channel */
        fields.add(sdk.getChannel());

        /* 07 subPlatId */
        fields.add(sdk.getSubPlatId());

        /* 08-25 同 ActionEvent */
        fields.add(SdkUtils.PhoneInfo.systemVersion());
        fields.add(SdkUtils.NetworkInfo.getMacAddress());
        fields.add(SdkUtils.NetworkInfo.xg());
        fields.add(SdkUtils.NetworkInfo.wifiRssi());
        fields.add(SdkUtils.NetworkInfo.getDbm());
        fields.add(SdkUtils.currentTime());
        fields.add(SdkUtils.NetworkInfo.networkStatus());
        fields.add(SdkUtils.NetworkInfo.simOperator());
        fields.add(SdkUtils.NetworkInfo.proxy());
        fields.add(SdkUtils.MemoryInfo.appMemFormat());
        fields.add(SdkUtils.MemoryInfo.totalMemFormat());
        fields.add(SdkUtils.StorageInfo.diskSizeFormat());
        fields.add(SdkUtils.StorageInfo.diskFreeSizeFormat());
        fields.add(SdkUtils.NetworkInfo.dns());
        fields.add(SdkUtils.CpuInfo.getCpuFamilyName());
        fields.add(SdkUtils.CpuInfo.getCpuCount());
        fields.add(SdkUtils.CpuInfo.getCpuFreq());
        fields.add(SdkUtils.VendorInfo.getVendor());

        /* 26 imei */
        String imei2 = SdkUtils.PhoneInfo.imei();
        // A null or empty IMEI becomes "", and column 27 is a fixed blank.
        fields.add(TextUtils.isEmpty(imei2) ? "" : imei2);
        fields.add("");
        fields.add(SdkUtils.PhoneInfo.deviceId());
        fields.add(SdkUtils.PhoneInfo.deviceId());
        // Oversea builds report the Google advertising id and all others the cached OAID. The OAID
        // is null until the OAID callback has run, and joinFields then writes it as an empty
        // column.
        fields.add(sdk.getOversea() ? DeviceInfoUtils.getGoogleAdId(sdk.getContext()) : OaidProvider.getOaid());
        fields.add(BuildConfig.SDK_VERSION);
        fields.add("android");
        fields.add(SdkUtils.PhoneInfo.brand());

        /* 34 routerName */
        fields.add(d.get("routerName"));

        /* 35 nid */
        fields.add(PCUser.getInstance().getNid());

        /* 36 空 */
        fields.add("");

        /* 37 time */
        Object time = d.get("time");
        // A missing time is written as 0 rather than as an empty column.
        fields.add(time == null ? 0 : time);

        /* 38 eventResult */
        fields.add(d.get("eventResult"));

        /* 39-48 eventValue1..10 */
        String[] valKeys = {"eventValue1", "eventValue2", "eventValue3", "eventValue4", "eventValue5"};
        // Same defaults as the action line: 0 for eventValue1 to 5 and "" for eventValue6 to 10.
        for (String vk : valKeys) {
            Object vv = d.get(vk);
            fields.add(vv == null ? 0 : vv);
        }
        String[] valKeys2 = {"eventValue6", "eventValue7", "eventValue8", "eventValue9", "eventValue10"};
        for (String vk : valKeys2) {
            Object vv = d.get(vk);
            fields.add(vv == null ? "" : vv);
        }

        /* 49 extra */
        fields.add(d.get("extra"));

        return joinFields(fields);
    }

    /**
     * Builds a 23-column AccountCharge line. entity.getPaydata() is dereferenced without a check,
     * so it must not be null, while getOrderInfo() may be null. Empty pay fields, order ids and
     * charge type are written as "0"; status and outcome are written as decimal text.
     */
    public static String buildChargeLine(Context context, ChargeEntity entity, int status, int outcome) {
        List<Object> fields = new ArrayList<>();
        fields.add("AccountCharge");
        fields.add("0");
        fields.add(TimeUtils.getTLogSendTime(System.currentTimeMillis()));
        fields.add(String.valueOf(DALREMEX.getInstance().getAppId()));
        // Each pay-data getter is called twice, once for the empty test and once for the value;
        // e.g. an empty open id writes "0".
        fields.add(TextUtils.isEmpty(entity.getPaydata().getOpenId()) ? "0" : entity.getPaydata().getOpenId());
        fields.add(TextUtils.isEmpty(entity.getPaydata().getRoleId()) ? "0" : entity.getPaydata().getRoleId());
        fields.add(getAppVersion(context));
        fields.add(DALREMEX.getInstance().getChannel());
        fields.add(TextUtils.isEmpty(DALREMEX.getInstance().getSubPlatId()) ? "0" : DALREMEX.getInstance().getSubPlatId());
        fields.add(SdkUtils.PhoneInfo.deviceId());
        fields.add("android");
        fields.add(DeviceInfoUtils.getAndroidId(context));
        fields.add(TextUtils.isEmpty(entity.getPaydata().getZoneId()) ? "0" : entity.getPaydata().getZoneId());
        fields.add(TextUtils.isEmpty(entity.getPaydata().getServerId()) ? "0" : entity.getPaydata().getServerId());
        fields.add(TextUtils.isEmpty(entity.getPaydata().getVipLevel()) ? "0" : entity.getPaydata().getVipLevel());
        fields.add(String.valueOf(status));
        fields.add(TextUtils.isEmpty(entity.getPaydata().getProductId()) ? "0" : entity.getPaydata().getProductId());
        // A null order info and an empty order id both give "0"; the test runs left to right, so
        // getOrderId() is never called on null.
        fields.add(entity.getOrderInfo() != null && !TextUtils.isEmpty(entity.getOrderInfo().getOrderId()) ? entity.getOrderInfo().getOrderId() : "0");
        fields.add(entity.getOrderInfo() != null && !TextUtils.isEmpty(entity.getOrderInfo().getChannelOrderId()) ? entity.getOrderInfo().getChannelOrderId() : "0");
        fields.add(TextUtils.isEmpty(entity.getChargeType()) ? "0" : entity.getChargeType());
        fields.add(TextUtils.isEmpty(entity.getPaydata().getPrice()) ? "0" : entity.getPaydata().getPrice());
        fields.add(String.valueOf(outcome));
        fields.add("0");
        return joinFields(fields);
    }

    // ======================
    // 登录事件构造入口
    // ======================
    public static String buildLoginLine(Map<String, Object> d) {
        // Builds a 24-column UserLoginMessage line; the field markers are 1-based. Only eventId
        // and eventValue1 to 3 come from the map: a missing eventId becomes a random long, and
        // missing event values become "".
        List<Object> fields = new ArrayList<>();
        DALREMEX sdk = DALREMEX.getInstance();

        /* field 1 */
        fields.add("UserLoginMessage");
        /* field 2 */
        fields.add(d.get("eventId") == null ? new Random().nextLong() : d.get("eventId"));
        /* field 3 */
        fields.add(SdkUtils.currentTime());
        /* field 4 */
        fields.add(sdk.getAppId());
        /* field 5 */
        fields.add(2);
        /* field 6 */
        fields.add(sdk.getSubPlatId());
        /* field 7 */
        fields.add("");
        /* field 8 */
        fields.add(PCUser.getInstance().getNid());
        /* field 9 */
        fields.add(BuildConfig.SDK_VERSION);
        /* field 10 */
        fields.add("android");
        /* field 11 */
        fields.add(SdkUtils.PhoneInfo.brand());
        /* field 12 */
        fields.add(SdkUtils.PhoneInfo.systemVersion());
        /* field 13 */
        fields.add(SdkUtils.NetworkInfo.simOperator());
        /* field 14 */
        fields.add(SdkUtils.NetworkInfo.networkType());
        /* field 15 */
        fields.add(SdkUtils.ScreenInfo.width());
        /* field 16 */
        fields.add(SdkUtils.ScreenInfo.height());
        /* field 17 */
        fields.add(SdkUtils.ScreenInfo.densityDpi());
        /* field 18 */
        fields.add(SdkUtils.PhoneInfo.deviceId());
        /* field 19-21 留空 */
        fields.add("");
        fields.add("");
        fields.add("");
        /* field 22-24 主动传入 eventValue1-3 */
        String[] eventValueKeys = {"eventValue1", "eventValue2", "eventValue3"};
        // Unlike the action and router lines, absent login event values are written as "" rather
        // than 0.
        for (String key : eventValueKeys) {
            Object value = d.get(key);
            fields.add(value == null ? "" : value);
        }

        return joinFields(fields);
    }

    // ======================
    // 组装字段
    // ======================
    public static String joinFields(List<?> fields) {
        // Puts SEPARATOR between elements and writes null as "", e.g. ["A", null, 3] gives "A||3".
        // The separator is added only once the builder is non-empty, so leading empty or null
        // values emit no separator: ["", "x"] gives "x". Each builder here begins with a non-empty
        // tag, so its columns line up.
        StringBuilder builder = new StringBuilder();
        for (Object obj : fields) {
            if (builder.length() != 0) {
                builder.append(SEPARATOR);
            }
            if (obj == null) {
                obj = "";
            }
            // append(Object) goes through String.valueOf, so numbers and other objects are written
            // via toString().
            builder.append(obj);
        }
        String line = builder.toString();
        // Every built line is written to the debug log before it is returned.
        PGLog.d(line);
        return line;
    }

    /**
     * Delegates to AppUtil with the given context and feeds the charge line's version column.
     */
    public static String getAppVersion(Context context) {
        return AppUtil.getVersionName(context);
    }

}
