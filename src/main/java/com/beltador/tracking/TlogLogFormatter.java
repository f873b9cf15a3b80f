/*
 * Builds the "|"-separated text lines for five tlog events: session, SDK action, SDK router,
 * charge and user login. Each builder appends fields to a list in a fixed order and passes the
 * list to joinFields. joinFields turns nulls into empty fields and joins the fields with
 * SEPARATOR. A field's meaning comes only from its position, so empty strings and zeros hold
 * places. Inserting or removing an entry shifts every field after it. The map-based builders read
 * optional keys and fill in defaults for some of them.
 */
package com.beltador.tracking;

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

/**
 * 拼接以分隔符连接的 tlog 文本日志
 */
public class TlogLogFormatter {

    /**
     * This field is not final, and joinFields reads it on every call, so changing it alters every
     * line built afterwards.
     */
    public static String SEPARATOR = "|";

    /**
     * The type argument becomes the second field; every other field comes from SDK and device
     * state, not from the caller.
     */
    public static String buildSessionLine(Context context, int type) {
        List<Object> list = new ArrayList<>();
        list.add("NNSDKSession");
        list.add(String.valueOf(type));//会话类型
        // The time is formatted through TimeUtils, whereas the map-based builders use
        // SystemInfo.currentTime.
        list.add(TimeUtils.getTLogSendTime(System.currentTimeMillis()));
        list.add(String.valueOf(DALREMEX.getInstance().getAppId()));
        list.add("");
        list.add("");
        list.add(DALREMEX.getInstance().getChannel());//渠道id
        list.add(String.valueOf(DALREMEX.getInstance().getAccountType()));
        list.add("");
        list.add(DeviceInfoUtils.getAndroidId(context));
        list.add(DeviceInfoUtils.getUUID(context));
        list.add("");
        list.add("");
        //网络信息
        list.add(SystemInfo.NetWorkInfo.getMacAddress());//mac
        list.add(DeviceInfoUtils.getIMEI(context));//imei
        list.add("");
        list.add("");
        list.add("");
        list.add("");
        list.add("");
        list.add("");
        //操作系统信息
        list.add("android");
        list.add(DeviceInfoUtils.getOSVersion());
        return joinFields(list);
    }

    /**
     * The map must be non-null. eventId defaults to a random long and seqId to 0. source becomes
     * "game client" when it is missing or empty. eventValue1 to eventValue5 default to 0 and
     * eventValue6 to eventValue10 to an empty string. Other missing keys become empty fields
     * through joinFields.
     */
    public static String buildSdkActionEventLine(Map<String, Object> map) {
        List<Object> line = new ArrayList<>();
        DALREMEX sdk = DALREMEX.getInstance();
        line.add("SDKActionEvent");
        // A fresh random id is drawn on each call, so two lines without an eventId almost surely
        // differ.
        line.add(null == map.get("eventId") ? new Random().nextLong() : map.get("eventId"));//事件id
        line.add(SystemInfo.currentTime());
        // A missing seqId is written as 0.
        line.add(null == map.get("seqId") ? 0 : map.get("seqId"));//序列id
        line.add(sdk.getContext().getPackageName());//包名
        line.add(sdk.getAppId());
        // This line always sends the fixed value 2 here, while the router line sends
        // sdk.getChannel().
        line.add(2);//渠道id
        line.add(sdk.getSubPlatId());//第三方 sdk 渠道id
        //操作系统信息
        line.add(SystemInfo.DeviceInfo.systemVersion());
        //网络信息
        line.add(SystemInfo.NetWorkInfo.getMacAddress());//mac
        line.add(SystemInfo.NetWorkInfo.xg());//通信方式
        line.add(SystemInfo.NetWorkInfo.wifiRssi());
        line.add(SystemInfo.NetWorkInfo.getDbm());
        line.add(SystemInfo.currentTime());
        line.add(SystemInfo.NetWorkInfo.networkStatus());//网络状态
        line.add(SystemInfo.NetWorkInfo.simOperator());//运营商
        line.add(SystemInfo.NetWorkInfo.proxy());
        line.add(SystemInfo.MemoryInfo.appMemFormat());//当前应用占用内存
        line.add(SystemInfo.MemoryInfo.totalMemFormat());//系统内存大小
        line.add(SystemInfo.DiskInfo.diskSizeFormat());
        line.add(SystemInfo.DiskInfo.diskFreeSizeFormat());
        line.add(SystemInfo.NetWorkInfo.dns());//dns
        line.add(SystemInfo.CpuInfo.getCpuFamilyName());//cpu型号
        line.add(SystemInfo.CpuInfo.getCpuCount());//cpu核数
        line.add(SystemInfo.CpuInfo.getCpuFreq());//cpu主频
        line.add(SystemInfo.GlInfo.getVendor());//gpu型号
        String imei = SystemInfo.DeviceInfo.imei();//imei
        line.add(TextUtils.isEmpty(imei) ? "" : imei);
        line.add("");
        // The device id fills two consecutive fields.
        line.add(SystemInfo.DeviceInfo.deviceId());
        line.add(SystemInfo.DeviceInfo.deviceId());
        // Oversea builds send the Google advertising id. Others send the OAID.
        line.add(sdk.getOversea() ? DeviceInfoUtils.getGoogleAdId(sdk.getContext())
                : com.beltador.gamelib.utils.tlog.provider.OaidProvider.getOaid());
        line.add(BuildConfig.SDK_VERSION);
        //来源，缺省为 game client
        String source = null == map.get("source") ? "" : String.valueOf(map.get("source"));
        // A source that is null or empty becomes "game client", while a source of 12 is written as
        // "12".
        line.add(TextUtils.isEmpty(source) ? "game client" : source);
        line.add(map.get("pageName"));//界面名字
        line.add(map.get("actionName"));//事件名
        line.add(map.get("actionType"));
        line.add(PCUser.getInstance().getNid());
        line.add("");
        line.add(map.get("timeOnPage"));
        line.add(map.get("eventResult"));//事件结果
        // Numeric event values default to 0, so these five fields are never empty.
        for (String eventValue : new String[]{"eventValue1", "eventValue2", "eventValue3", "eventValue4", "eventValue5"}) {
            Object value = map.get(eventValue);
            if (null == value) {
                value = 0;
            }
            line.add(value);
        }
        // Text event values default to an empty string.
        for (String eventValue : new String[]{"eventValue6", "eventValue7", "eventValue8", "eventValue9", "eventValue10"}) {
            Object value = map.get(eventValue);
            if (null == value) {
                value = "";
            }
            line.add(value);
        }
        //扩展字段
        line.add(map.get("extra"));
        return joinFields(line);
    }


    /**
     * Uses the same map keys and defaults as the action line, with three differences. It reads
     * routerName and time (default 0) in place of the page, action and source keys. It adds the OS
     * name and brand after the SDK version. It sends sdk.getChannel() as the channel.
     */
    public static String buildSdkRouterEventLine(Map<String, Object> map) {
        List<Object> line = new ArrayList<>();
        DALREMEX sdk = DALREMEX.getInstance();
        line.add("SDKRouterEvent");
        line.add(null == map.get("eventId") ? new Random().nextLong() : map.get("eventId"));//事件id
        line.add(SystemInfo.currentTime());
        line.add(null == map.get("seqId") ? 0 : map.get("seqId"));//序列id
        line.add(sdk.getContext().getPackageName());//包名
        line.add(sdk.getAppId());
        line.add(sdk.getChannel());//渠道id
        line.add(sdk.getSubPlatId());//第三方 sdk 渠道id
        //操作系统信息
        line.add(SystemInfo.DeviceInfo.systemVersion());
        //网络信息
        line.add(SystemInfo.NetWorkInfo.getMacAddress());//mac
        line.add(SystemInfo.NetWorkInfo.xg());//通信方式
        line.add(SystemInfo.NetWorkInfo.wifiRssi());
        line.add(SystemInfo.NetWorkInfo.getDbm());
        line.add(SystemInfo.currentTime());
        line.add(SystemInfo.NetWorkInfo.networkStatus());//网络状态
        line.add(SystemInfo.NetWorkInfo.simOperator());//运营商
        line.add(SystemInfo.NetWorkInfo.proxy());
        line.add(SystemInfo.MemoryInfo.appMemFormat());//当前应用占用内存
        line.add(SystemInfo.MemoryInfo.totalMemFormat());//系统内存大小
        line.add(SystemInfo.DiskInfo.diskSizeFormat());
        line.add(SystemInfo.DiskInfo.diskFreeSizeFormat());
        line.add(SystemInfo.NetWorkInfo.dns());//dns
        line.add(SystemInfo.CpuInfo.getCpuFamilyName());//cpu型号
        line.add(SystemInfo.CpuInfo.getCpuCount());//cpu核数
        line.add(SystemInfo.CpuInfo.getCpuFreq());//cpu主频
        line.add(SystemInfo.GlInfo.getVendor());//gpu型号
        String imei = SystemInfo.DeviceInfo.imei();//imei
        line.add(TextUtils.isEmpty(imei) ? "" : imei);
        line.add("");
        line.add(SystemInfo.DeviceInfo.deviceId());
        line.add(SystemInfo.DeviceInfo.deviceId());
        // Oversea builds send the Google advertising id here as well; others send the OAID.
        line.add(sdk.getOversea() ? DeviceInfoUtils.getGoogleAdId(sdk.getContext())
                : com.beltador.gamelib.utils.tlog.provider.OaidProvider.getOaid());
        line.add(BuildConfig.SDK_VERSION);
        line.add("android");
        line.add(SystemInfo.DeviceInfo.brand());
        line.add(map.get("routerName"));//界面名
        line.add(PCUser.getInstance().getNid());
        line.add("");
        // A missing time is written as 0 rather than as an empty field.
        line.add(null == map.get("time") ? 0 : map.get("time"));//停留时间
        line.add(map.get("eventResult"));//事件结果
        for (String eventValue : new String[]{"eventValue1", "eventValue2", "eventValue3", "eventValue4", "eventValue5"}) {
            Object value = map.get(eventValue);
            if (null == value) {
                value = 0;
            }
            line.add(value);
        }
        for (String eventValue : new String[]{"eventValue6", "eventValue7", "eventValue8", "eventValue9", "eventValue10"}) {
            Object value = map.get(eventValue);
            if (null == value) {
                value = "";
            }
            line.add(value);
        }
        //扩展字段
        line.add(map.get("extra"));
        return joinFields(line);
    }

    /**
     * entity and its paydata must be non-null, since both are read without checks; orderInfo may
     * be null. Each missing text field becomes "0" rather than empty, so an empty role id is
     * written as "0". chargeAmount and status are written as decimal strings.
     */
    public static String buildChargeLine(Context context, ChargeEntity entity, int chargeAmount, int status) {
        List<Object> line = new ArrayList<>();
        line.add("AccountCharge");//事件
        line.add("0");
        line.add(TimeUtils.getTLogSendTime(System.currentTimeMillis()));
        line.add(String.valueOf(DALREMEX.getInstance().getAppId()));
        line.add(TextUtils.isEmpty(entity.getPaydata().getOpenId()) ? "0" : entity.getPaydata().getOpenId());//游戏openId
        line.add(TextUtils.isEmpty(entity.getPaydata().getRoleId()) ? "0" : entity.getPaydata().getRoleId());//游戏角色id
        line.add(getAppVersion(context));//游戏版本号
        line.add(DALREMEX.getInstance().getChannel());//app 的渠道
        // An empty third-party channel id is written as "0".
        line.add(TextUtils.isEmpty(DALREMEX.getInstance().getSubPlatId()) ? "0" : DALREMEX.getInstance().getSubPlatId());//三方渠道id
        line.add(SystemInfo.DeviceInfo.deviceId());//设备号
        line.add("android");//操作系统
        line.add(DeviceInfoUtils.getAndroidId(context));//android id
        line.add(TextUtils.isEmpty(entity.getPaydata().getZoneId()) ? "0" : entity.getPaydata().getZoneId());//角色zone
        line.add(TextUtils.isEmpty(entity.getPaydata().getServerId()) ? "0" : entity.getPaydata().getServerId());//role server
        line.add(TextUtils.isEmpty(entity.getPaydata().getVipLevel()) ? "0" : entity.getPaydata().getVipLevel());//role viplevel
        line.add(String.valueOf(chargeAmount));
        line.add(TextUtils.isEmpty(entity.getPaydata().getProductId()) ? "0" : entity.getPaydata().getProductId());//商品id
        // A null orderInfo and an empty order id both give "0".
        line.add(entity.getOrderInfo() != null && !TextUtils.isEmpty(entity.getOrderInfo().getOrderId()) ? entity.getOrderInfo().getOrderId() : "0");//订单号
        line.add(entity.getOrderInfo() != null && !TextUtils.isEmpty(entity.getOrderInfo().getChannelOrderId()) ? entity.getOrderInfo().getChannelOrderId() : "0");//channel order id
        line.add(TextUtils.isEmpty(entity.getChargeType()) ? "0" : entity.getChargeType());
        line.add(TextUtils.isEmpty(entity.getPaydata().getPrice()) ? "0" : entity.getPaydata().getPrice());
        //充值的状态
        line.add(String.valueOf(status));
        // The last field is always the constant "0".
        line.add("0");
        return joinFields(line);
    }


    /**
     * The map must be non-null. eventId defaults to a random long, and eventValue1 to eventValue3
     * default to empty strings. Unlike the other map builders, this line carries no seqId or
     * package name, and it adds screen width, height and density.
     */
    public static String buildUserLoginLine(Map<String, Object> map) {
        List<Object> line = new ArrayList<>();
        DALREMEX sdk = DALREMEX.getInstance();
        line.add("UserLoginMessage");
        line.add(null == map.get("eventId") ? new Random().nextLong() : map.get("eventId"));//事件id
        line.add(SystemInfo.currentTime());
        line.add(sdk.getAppId());
        line.add(2);//渠道id
        line.add(sdk.getSubPlatId());//第三方 sdk 渠道id
        line.add("");
        line.add(PCUser.getInstance().getNid());//user id
        line.add(BuildConfig.SDK_VERSION);
        line.add("android");//操作系统
        line.add(SystemInfo.DeviceInfo.brand());
        line.add(SystemInfo.DeviceInfo.systemVersion());//系统版本
        line.add(SystemInfo.NetWorkInfo.simOperator());//运营商
        line.add(SystemInfo.NetWorkInfo.networkType());//通信方式
        line.add(SystemInfo.DisplayInfo.width());
        line.add(SystemInfo.DisplayInfo.height());
        line.add(SystemInfo.DisplayInfo.densityDpi());
        line.add(SystemInfo.DeviceInfo.deviceId());
        line.add("");
        line.add("");
        line.add("");
        // All three values default to empty strings, unlike the numeric defaults in the action
        // line.
        for (String eventValue : new String[]{"eventValue1", "eventValue2", "eventValue3"}) {
            Object value = map.get(eventValue);
            if (null == value) {
                value = "";
            }
            line.add(value);
        }
        return joinFields(line);
    }

    /**
     * Writes the separator before every field except the first and prints null as an empty field,
     * so ["A", null, 3] gives "A||3". The check is on the builder's length, so a leading empty
     * field would drop one separator. Each builder here starts with a non-empty event name, so
     * this case does not arise.
     */
    public static String joinFields(List<?> fields) {
        StringBuilder b = new StringBuilder();
        for (Object f : fields) {
            if (b.length() != 0) {
                b.append(TlogLogFormatter.SEPARATOR);
            }
            if (f == null) {
                f = "";
            }
            b.append(f);
        }
        String ret = b.toString();
        // Each built line is also written to the debug log.
        PGLog.d(ret);
        return ret;
    }


    /**
     * Returns the version name from AppUtil unchanged.
     */
    public static String getAppVersion(Context context) {
        String version = AppUtil.getVersionName(context);
        return version;
    }
}
