package com.dalmeto.android.echotracker.api;

import com.dalmeto.android.echotracker.api.params.LegacyParams;
import com.dalmeto.android.echotracker.api.params.TrackParams;
import com.dalmeto.android.echotracker.config.Config;

import org.json.JSONObject;

/**
 * Call initialize before building events: PresetPropertiesGenerator collects compliance fields
 * such as macAddress, network, oaid and deviceID only once EchoTracker reports isInitialized(), so
 * events built earlier carry none of them. oaid, deviceID and vopenID in preset properties are
 * read from persisted values held by the ContextHolder. updateEvent depends on state cached by
 * trackIncomplete under the same event name. Property keys on the config's disabled list are left
 * out of preset properties.
 */
public interface IEchoTracker {

    /**
     * 初始化SDK，需在 Application 的 onCreate 方法中调用
     *
     * @param appKey AppKey，保持App全生命周期
     * @param config LOG服务器等配置
     */
    void initialize(String appKey, Config config);

    /**
     * 判断是否初始化成功
     */
    boolean isInitialized();

    /**
     * 设置 oaid
     *
     * @param oaid oaid
     */
    void setOaid(String oaid);

    /**
     * 跟踪一个不带有属性的事件
     *
     * @param eventName 事件的名称
     */
    void track(String eventName);

    /**
     * 跟踪一个带有实体信息的事件
     *
     * @param eventName 事件的名称
     * @param entityMap 实体
     */
    void track(String eventName, TrackParams entityMap);

    /**
     * 更新一个事件，需先调用 {@link #trackIncomplete(String)} 上报一个事件，会自动缓存该上报事件的时间
     * 调用该方法会将缓存的时间赋值给这次上报到 duration 字段，并将事件缓存的信息进行更新
     *
     * @param eventName 事件的名称
     */
    void updateEvent(String eventName);

    /**
     * 更新一个事件，需先调用 {@link #trackIncomplete(String)} 上报一个事件，会自动缓存该上报事件的时间
     * 调用该方法会将缓存的时间赋值给这次上报到 duration 字段，并将事件缓存的信息和 properties 入参进行更新
     *
     * @param eventName  事件的名称
     * @param properties 事件属性
     */
    void updateEvent(String eventName, JSONObject properties);

    /**
     * 跟踪一个带有实体信息的事件并缓存该事件的时间
     *
     * @param eventName 事件的名称
     */
    void trackIncomplete(String eventName);

    /**
     * @see IEchoTracker#trackIncomplete(String)
     */
    void trackIncomplete(String eventName, TrackParams entityMap);

    /**
     * 配置静态公共属性，这部分属性会关联到每一个「事件」中，务必要在 {@link #initialize} 后调用。
     * 该属性不会做持久化存储
     *
     * @param superProperties 静态公共属性数据
     */
    void setSuperProperties(JSONObject superProperties);

    /**
     * 注册一个回调接口，使用该方式可以根据具体的情况动态设置公共属性。
     *
     * @param superProperties 动态公共属性回调
     */
    void registerDynamicSuperProperties(DynamicSuperProperties superProperties);

    /**
     * 使用老版本埋点，旧版 H5 的数据仍需走该单独接口进行上报。
     *
     * @param legacyParams 旧版埋点参数
     */
    void trackLegacy(String eventName, LegacyParams legacyParams);

    /**
     * 设置设备ID
     *
     * @param deviceId 设备ID
     */
    void setDeviceId(String deviceId);

    /**
     * 登录设置
     *
     * @param vopenId 登录用户ID
     */
    void login(String vopenId);

    /**
     * 退出登陆
     */
    void logout();

    /**
     * 修改埋点上报地址
     *
     * @param url 上报地址
     */
    void updateServerUrl(String url);

    /**
     * 主动发起埋点上报，这不会立刻触发上报。
     * 事件将会被放入队列和缓存，等待发送。
     */
    void flush();

    /**
     * 获取预置属性
     */
    JSONObject getPresetProperties();

    /**
     * 获取 config
     */
    Config getConfig();

    /**
     * 获取静态公共属性
     */
    JSONObject getSuperProperties();

    /**
     * 获取动态公共属性
     */
    DynamicSuperProperties getDynamicSuperProperties();

    /**
     * 获取动态属性
     */
    JSONObject getDynamicProperties();

    /**
     * 公用的数据获取方法
     */
    JSONObject getProperties(JSONObject extendParams);
}
