/*
 * Builds the properties attached to tracked events: device and app facts, per-call ids and
 * timestamps, and the login id from persistent storage. Once EchoTracker reports initialized,
 * network and device-identity compliance fields are added too. Every property goes through
 * addProperty, which drops any key whose lower-cased name is on the config's disable list. The
 * session id is created once when the class loads and is shared by all instances.
 */
package com.dalmeto.android.echotracker.core;

import android.content.Context;

import com.dalmeto.android.echotracker.api.EchoTracker;
import com.dalmeto.android.echotracker.core.context.ContextHolder;
import com.dalmeto.android.echotracker.util.AppUtils;
import com.dalmeto.android.echotracker.util.CollectionUtils;
import com.dalmeto.android.echotracker.util.ETLog;
import com.dalmeto.android.echotracker.util.JSONUtils;
import com.dalmeto.android.echotracker.util.RomUtils;
import com.dalmeto.android.echotracker.util.StringUtils;
import com.dalmeto.android.echotracker.util.SystemUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

/**
 * 预置属性生成器
 */
public class PresetPropertiesGenerator {
    private static final String TAG = "PresetPropertiesGenerator";
    private static String sSessionId = "";

    static {
        // Generated once at class initialization, so every event built while this class stays
        // loaded carries the same sessionID.
        sSessionId = UUID.randomUUID().toString();
    }

    private Context mContext;
    private ContextHolder mContextHolder;
    private String mAppKey;

    public PresetPropertiesGenerator(ContextHolder contextHolder) {
        this.mContextHolder = contextHolder;
        // Keeps the application context rather than the one passed in, and initializes SystemUtils
        // with it before any SystemUtils getter in this class is called.
        this.mContext = contextHolder.getContext().getApplicationContext();
        SystemUtils.init(mContext);
    }

    /**
     * Until this is called mAppKey is null, and the appKey property is left out, because
     * org.json's put with a null value removes the key.
     */
    public void setAppKey(String appKey) {
        this.mAppKey = appKey;
    }

    /**
     * 预置属性
     */
    private Map<String, Object> setupDeviceInfo() {
        // 包名、版本、固件，基本上是个定值
        Map<String, Object> deviceInfo = new HashMap<>(50);
        // The whole map is rebuilt on every getPresetProperties call, so each event reads these
        // values again.
        addProperty(deviceInfo, "clientVersion", AppUtils.getVersionName(mContext));// 版本号
        // Time zone, both memory figures and isEmulator are stored as strings, while the screen
        // and CPU figures are boxed Integers.
        addProperty(deviceInfo, "timeZone", String.valueOf(SystemUtils.getTimeZoneOffset()));;// 设备时区
        addProperty(deviceInfo, "libVersion", "1.0.3.17");// SDK版本
        addProperty(deviceInfo, "systemType", SystemUtils.Device.os());// 设备系统：如Android、IOS
        // Brand and model are joined with one space: brand "Acme" and model "X1" give "Acme X1".
        addProperty(deviceInfo, "systemDeviceType", SystemUtils.Device.brand() + " " + SystemUtils.Device.model());// 设备类型
        addProperty(deviceInfo, "packageName", AppUtils.getPackageName(mContext));// 客户端英文简称（应用包名）
        addProperty(deviceInfo, "systemInf", SystemUtils.Device.systemVersion());// 操作系统版本
        addProperty(deviceInfo, "systemLang", SystemUtils.Device.systemLang());// 设备语言
        addProperty(deviceInfo, "appName", AppUtils.getAppName(mContext));// 客户端英文名（应用名称）
        addProperty(deviceInfo, "screenWidth", Integer.valueOf(SystemUtils.Display.width()));// 屏幕宽度
        addProperty(deviceInfo, "screenHeight", Integer.valueOf(SystemUtils.Display.height()));// 屏幕高度
        addProperty(deviceInfo, "density", Integer.valueOf(SystemUtils.Display.densityDpi()));// 屏幕密度
        addProperty(deviceInfo, "cpuModel", SystemUtils.Cpu.getCpuFamilyName());// 获取CPU安装系列
        addProperty(deviceInfo, "cpuCore", Integer.valueOf(SystemUtils.Cpu.getCpuCount()));// 获取CPU核数
        addProperty(deviceInfo, "cpuFreq", Integer.valueOf(SystemUtils.Cpu.getCpuFreq()));// 获取CPU频率
        addProperty(deviceInfo, "allMemory", String.valueOf(SystemUtils.Memory.totalMemFormat()));   // 系统运存
        addProperty(deviceInfo, "appMemory", String.valueOf(SystemUtils.Memory.appMemFormat()));   // 应用内存

        // Returned read-only; getPresetProperties only copies it into a new JSONObject.
        return Collections.unmodifiableMap(deviceInfo);
    }

    /**
     * 获取预置属性
     */
    public JSONObject getPresetProperties() {
        Map<String, Object> deviceInfo = setupDeviceInfo();

        // Per-event fields are added after the device map is copied in; each call gets a fresh
        // uuid and a new timestamp.
        JSONObject jsonObject = new JSONObject(deviceInfo);
        addProperty(jsonObject, "sessionID", sSessionId);// 当前会话id
        addProperty(jsonObject, "appKey", mAppKey); // appKey
        addProperty(jsonObject, "uuid", UUID.randomUUID().toString()); //事件唯一ID
        addProperty(jsonObject, "dtEventTime", SystemUtils.currentTime()); //事件记录时间
        addProperty(jsonObject, "eventTimeStamp", Long.valueOf(SystemUtils.getUtcTimeMillis()));   // 事件时间戳
        // The cast runs before addProperty, so a non-String login id throws ClassCastException out
        // of this method. A null id leaves vopenID out.
        addProperty(jsonObject, "vopenID", (String) mContextHolder.getPersistentCollections().getLoginIdPersistent().get());
        // 注意：合规属性也放到预置属性里去

        JSONUtils.mergeJSONObject(getComplianceProperties(), jsonObject);

        return jsonObject;
    }

    /**
     * 合规属性，仅在 SDK 初始化后采集
     * 注意：合规属性也放到预置属性里去
     */
    public JSONObject getComplianceProperties() {
        JSONObject compliance = new JSONObject();
        // Before initialization an empty object is returned, so presets built then carry no
        // network or device-identity fields.
        if (EchoTracker.getInstance().isInitialized()) {
            addProperty(compliance, "macAddress", SystemUtils.Net.getMacAddress());
            addProperty(compliance, "xg", SystemUtils.Net.xg());// 网络类型
            addProperty(compliance, "wifiRssi", Integer.valueOf(SystemUtils.Net.wifiRssi()));// wifi信号强度
            addProperty(compliance, "signalLevel", Integer.valueOf(SystemUtils.Net.getDbm()));// 信号强度
            addProperty(compliance, "telecomOper", SystemUtils.Net.simOperator());// 运营商（移动、联通、电信）
            addProperty(compliance, "ldns", SystemUtils.Net.dns());// DNS地址
            addProperty(compliance, "network", SystemUtils.Net.networkType());// 网络
            addProperty(compliance, "ip", SystemUtils.Net.getIpv4());// 客户端ip 地址，ipv4格式
            addProperty(compliance, "ipv6", SystemUtils.Net.getIpv6());// 客户端ipv6 地址（可选）
            addProperty(compliance, "osVersion", RomUtils.getRom().version);// Rom版本号（VERSION.rom）
            addProperty(compliance, "isEmulator", String.valueOf(SystemUtils.Device.isEmulator()));   //是否为模拟器
            addProperty(compliance, "androidID", SystemUtils.Device.androidId());// 设备android_id
            // oaid and deviceID come from the same persistent collections as vopenID, read fresh
            // on each call.
            addProperty(compliance, "oaid", mContextHolder.getPersistentCollections().getOaidPersistent().get());
            addProperty(compliance, "deviceID", mContextHolder.getPersistentCollections().getDeviceIdPersistent().get());
        }

        return compliance;
    }

    /**
     * The key is lower-cased before lookup but list entries are compared as they are, so entries
     * must be lower case: "vopenid" suppresses vopenID, but "vopenID" does not. Any exception from
     * put is logged and that property is skipped.
     */
    private void addProperty(JSONObject jsonObject, String key, Object value) {
        List<String> disablePropertyList = mContextHolder.getConfig().getDisablePropertyList();
        try {
            if (!CollectionUtils.isEmpty(disablePropertyList)) {
                if (disablePropertyList.contains(StringUtils.toLowerCase(key))) {
                    return;
                }
            }
            jsonObject.put(key, value);
        } catch (Exception e) {
            ETLog.printStackTrace(e);
        }
    }

    /**
     * Applies the same filter as the JSONObject variant, but without a try block. HashMap accepts
     * null values, so a null value is kept here instead of removing the key.
     */
    private void addProperty(Map<String, Object> deviceInfo, String key, Object value) {
        List<String> disablePropertyList = mContextHolder.getConfig().getDisablePropertyList();
        if (!CollectionUtils.isEmpty(disablePropertyList)) {
            if (disablePropertyList.contains(StringUtils.toLowerCase(key))) {
                return;
            }
        }
        deviceInfo.put(key, value);
    }
}
