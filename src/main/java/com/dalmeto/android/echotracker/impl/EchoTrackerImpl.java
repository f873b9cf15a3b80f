/*
 * Implements the tracker API. The constructor wires up the runtime context, URI providers, a task
 * dispatcher, a ContextHolder and activity lifecycle callbacks, and initialize() then applies the
 * caller's Config once and queues a preset event and a system update. Most tracking calls check
 * the disable flag and the event name on the caller's thread, then enqueue a Task on the shared
 * TaskManager; that task merges dynamic and caller properties into a fresh JSONObject and hands
 * the built input to the ContextHolder. mConfig is shared state: updateConfig copies fields into
 * it, while the disable checks and updateServerUrl read or change it. Login, device and oaid
 * identifiers are written to their persistent stores directly, not through the queue.
 */
package com.dalmeto.android.echotracker.impl;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.dalmeto.android.echotracker.api.DynamicSuperProperties;
import com.dalmeto.android.echotracker.api.EventType;
import com.dalmeto.android.echotracker.api.IEchoTracker;
import com.dalmeto.android.echotracker.api.params.LegacyParams;
import com.dalmeto.android.echotracker.api.params.TrackParams;
import com.dalmeto.android.echotracker.config.Config;
import com.dalmeto.android.echotracker.core.context.ContextHolder;
import com.dalmeto.android.echotracker.core.lifecycle.ActivityLifecycleCallbacks;
import com.dalmeto.android.echotracker.core.model.BusinessEventInput;
import com.dalmeto.android.echotracker.core.model.LegacyEventInput;
import com.dalmeto.android.echotracker.core.update.EventUpdate;
import com.dalmeto.android.echotracker.data.UriProvider;
import com.dalmeto.android.echotracker.data.handle.DataHandler;
import com.dalmeto.android.echotracker.persistent.impl.LoginIdPersistent;
import com.dalmeto.android.echotracker.task.Task;
import com.dalmeto.android.echotracker.task.TaskDispatcher;
import com.dalmeto.android.echotracker.task.TaskManager;
import com.dalmeto.android.echotracker.util.ETLog;
import com.dalmeto.android.echotracker.util.JSONUtils;
import com.dalmeto.android.echotracker.util.PropertyUtils;
import com.dalmeto.android.echotracker.util.RuntimeVariables;
import com.dalmeto.android.echotracker.util.StringUtils;
import com.dalmeto.android.echotracker.util.Utils;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

public class EchoTrackerImpl implements IEchoTracker {

    private static final String TAG = "AbstractEchoTracker";
    /**
     * Logged by isDisableEvent when an event name is null or empty; that event is then dropped.
     */
    private static final String EVENT_EMPTY_MSG = "event can not be empty";
    protected Context mContext;
    /**
     * 初始化配置信息
     */
    private Config mConfig;

    /**
     * Supplies the data handler, reporter, persistent stores and preset generator; every queued
     * task ends in a call on it.
     */
    protected ContextHolder mContextHolder;
    protected TaskManager mTaskManager;
    protected String mAppKey;
    private ActivityLifecycleCallbacks mActivityLifecycleCallbacks;

    /**
     * SDK 是否已被初始化
     */
    protected AtomicBoolean mIsInitialized;
    /**
     * Read when a queued task runs, not when the tracking call is made, so events carry the values
     * the callback returns at processing time.
     */
    protected DynamicSuperProperties mDynamicSuperProperties;

    /**
     * Only builds the pipeline; mConfig holds default values until initialize() copies the
     * caller's Config into it. Tracking before then is allowed: see the complete flag in track().
     */
    public EchoTrackerImpl(Context context) {
        this.mConfig = new Config();
        this.mIsInitialized = new AtomicBoolean(false);

        mContext = context;

        RuntimeVariables.setContext(context);

        UriProvider.init(context);

        mTaskManager = TaskManager.getInstance();
        //开启Task轮询
        TaskDispatcher dispatcher = new TaskDispatcher();
        dispatcher.start();

        mContextHolder = new ContextHolder(context, mConfig);
        // Resets the stored data status for both the event and monitor URIs; this is the first
        // task the instance enqueues, ahead of any tracking task it can create.
        mTaskManager.enqueue(new Task() {
            @Override
            public void run() {
                DataHandler dataHandler = mContextHolder.getDataHandler();
                dataHandler.resetStatus(UriProvider.getEventUri());
                dataHandler.resetStatus(UriProvider.getMonitorUri());
            }
        });

        // Registered on the application context, which is cast to Application, so the context
        // passed in must come from an Application.
        mActivityLifecycleCallbacks = new ActivityLifecycleCallbacks(this, mContextHolder);
        ((Application) mContext.getApplicationContext()).registerActivityLifecycleCallbacks(mActivityLifecycleCallbacks);
    }

    @Override
    public void initialize(String appkey, Config config) {
        // compareAndSet lets exactly one call through; later calls with another app key or Config
        // are ignored without notice.
        if (mIsInitialized.compareAndSet(false, true)) {
            this.mAppKey = appkey;
            // The Config is applied before the preset event is tracked, so the disable flags and
            // disabled-event list passed in already govern that first event.
            updateConfig(config);
            mContextHolder.getPresetPropertiesGenerator().setAppKey(mAppKey);
            reportPresetProperties();
            // Queues a SYSTEM update carrying the compliance preset properties and the dynamic
            // properties.
            internalUpdateEvent();
        }
    }

    private void reportPresetProperties() {
        // Preset properties are reported as an INSTANT event, with no extra properties or channel.
        TrackParams trackParams = new TrackParams.Builder().setEventType(EventType.INSTANT).build();
        track("PresetProperties", trackParams);
    }

    /**
     * 获取 SDK 是否已初始化
     *
     * @return 布尔值：
     * <li>true: 已初始化</li>
     * <li>false: 未初始化</li>
     */
    @Override
    public boolean isInitialized() {
        return mIsInitialized.get();
    }

    /**
     * 立即发送所有缓存事件数据到数据服务器
     */
    @Override
    public void flush() {
        // While the SDK is disabled, cached events are not flushed.
        if (isDisableSDK()) {
            return;
        }
        mContextHolder.getMessageReporter().flush();
    }

    /**
     * 获取 SDK 预置属性
     *
     * @return 预置属性
     */
    @Override
    public JSONObject getPresetProperties() {
        return mContextHolder.getPresetPropertiesGenerator().getPresetProperties();
    }

    /**
     * 获取 SDK 事件公共属性
     * <p>
     * SuperProperties 为设置在 SDK 中的全局属性
     *
     * @return 事件公共属性
     */
    @Override
    public JSONObject getSuperProperties() {
        // Reads the persisted store, so values from setSuperProperties tasks that have not yet run
        // are not included.
        return mContextHolder.getPersistentCollections().getSuperProperties().get();
    }

    /**
     * 获取 SDK 事件动态公共属性
     *
     * @return 动态公共属性
     */
    @Override
    public JSONObject getDynamicProperties() {
        // Copies the field into a local first, so a concurrent register call cannot change it
        // between the null check and the call.
        DynamicSuperProperties dynamicSuperProperties = mDynamicSuperProperties;
        if (dynamicSuperProperties != null) {
            return dynamicSuperProperties.getDynamicSuperProperties();
        }
        return null;
    }

    /**
     * 设置事件公共属性
     * <p>
     * SuperProperties 为设置在 SDK 中的全局属性
     *
     * @param superProperties 事件公共属性
     */
    @Override
    public void setSuperProperties(final JSONObject superProperties) {
        // Input that JSONUtils.isEmpty reports as empty is ignored, and nothing is enqueued.
        if (JSONUtils.isEmpty(superProperties)) {
            return;
        }
        mTaskManager.enqueue(new Task() {
            @Override
            public void run() {
                // Runs on the task thread after setSuperProperties has returned, and works on the
                // same object the caller passed in.
                PropertyUtils.complianceProcessing(superProperties);
                mContextHolder.getPersistentCollections().getSuperProperties()
                        .commit(superProperties);
            }
        });
    }

    /**
     * 注册动态公共属性
     * <p>
     * 注册 DynamicSuperProperties ,以获得动态 super 属性
     *
     * @param dynamicSuperProperties 动态公共属性接口
     */
    @Override
    public void registerDynamicSuperProperties(final DynamicSuperProperties dynamicSuperProperties) {
        // Replaces any earlier callback. Passing null stops dynamic properties, because
        // getDynamicProperties then returns null.
        mDynamicSuperProperties = dynamicSuperProperties;
    }

    /**
     * 设置loginId
     * <p>
     * 如果项目开发涉及到账号系统，建议传入登陆账号的 loginId
     *
     * @param loginId 当前登陆用户的 ID
     */
    @Override
    public void login(String loginId) {
        // Runs on the caller's thread. An empty id is ignored, and an id equal to the stored one
        // is not committed again.
        if (!TextUtils.isEmpty(loginId)) {
            LoginIdPersistent loginIdPersistent = mContextHolder.getPersistentCollections().getLoginIdPersistent();
            String oldLoginId = loginIdPersistent.get();
            if (!loginId.equals(oldLoginId)) {
                loginIdPersistent.commit(loginId);
            }
        }
    }

    /**
     * 退出账号，将缓存的 loginId 清空
     */
    @Override
    public void logout() {
        // Removes the stored login id at once, without going through the task queue.
        mContextHolder.getPersistentCollections().getLoginIdPersistent().remove();
    }

    /**
     * 设置oaid
     */
    @Override
    public void setOaid(String oaid) {
        // The oaid is stored only when it is non-empty and Utils.isEffectiveId accepts it;
        // anything else is dropped without notice.
        if (!TextUtils.isEmpty(oaid) && Utils.isEffectiveId(oaid)) {
            mContextHolder.getPersistentCollections().getOaidPersistent().commit(oaid);
        }
    }

    /**
     * 设置deviceId
     */
    @Override
    public void setDeviceId(String deviceId) {
        if (!TextUtils.isEmpty(deviceId) && Utils.isEffectiveId(deviceId)) {
            mContextHolder.getPersistentCollections().getDeviceIdPersistent().commit(deviceId);
        }
    }

    /**
     * @param event 事件名称
     */
    @Override
    public void track(String event) {
        // Tracks with default parameters: no properties, channel or encryption settings.
        track(event, new TrackParams.Builder().build());
    }

    /**
     * 追踪一个带有属性的事件
     *
     * @param event       事件名称
     * @param trackParams 事件额外参数，详见 {@link TrackParams}
     */
    @Override
    public void track(final String event, final TrackParams trackParams) {
        // Both checks run on the caller's thread, so a rejected event never reaches the queue.
        if (isDisableSDK()) {
            return;
        }

        if (isDisableEvent(event)) {
            return;
        }

        mTaskManager.enqueue(new Task() {
            @Override
            public void run() {
                // Dynamic properties are merged first and the event's own properties second, each
                // after compliance processing.
                JSONObject propertyJson = new JSONObject();
                JSONUtils.mergeProperties(JSONUtils.complianceProcessing(
                        getDynamicProperties()), propertyJson);
                // 合并事件属性
                JSONUtils.mergeProperties(JSONUtils.complianceProcessing(
                        trackParams.getProperties()), propertyJson);

                BusinessEventInput eventInput = new BusinessEventInput(event);
                eventInput.setChannel(trackParams.getChannel());
                eventInput.setEventType(trackParams.getEventType());
                eventInput.setEncryption(trackParams.isEncryption());
                eventInput.setProperties(propertyJson);
                // Initialization is checked when the task runs, not at call time. For example, an
                // event tracked before initialize() is marked complete 3 only if its task runs
                // before initialize() sets the flag.
                if (!isInitialized()) {
                    eventInput.setComplete(3);
                }
                mContextHolder.processEvent(eventInput);
            }
        });
    }

    @Override
    public void trackLegacy(final String event, final LegacyParams legacyParams) {
        if (isDisableSDK()) {
            return;
        }

        if (isDisableEvent(event)) {
            return;
        }

        mTaskManager.enqueue(new Task() {
            @Override
            public void run() {
                LegacyEventInput legacyEventInput = new LegacyEventInput(event);
                legacyEventInput.setEventType(legacyParams.getEventType());
                legacyEventInput.setProperties(legacyParams.getProperties());
                legacyEventInput.setEncryption(legacyParams.isEncryption());
                mContextHolder.processEvent(legacyEventInput);
            }
        });
    }

    /**
     * 追踪一个不完整事件
     *
     * @param event 事件名称
     */
    @Override
    public void trackIncomplete(String event) {
        trackIncomplete(event, new TrackParams.Builder().build());
    }

    /**
     * @param event       事件名称
     * @param trackParams 事件额外属性, 详见 {@link TrackParams}
     */
    @Override
    public void trackIncomplete(final String event, final TrackParams trackParams) {
        // Goes through the same checks and merge as track(), but the event is always marked
        // complete 2, whether or not the SDK is initialized.
        if (isDisableSDK()) {
            return;
        }

        if (isDisableEvent(event)) {
            return;
        }

        mTaskManager.enqueue(new Task() {
            @Override
            public void run() {
                JSONObject propertyJson = new JSONObject();
                JSONUtils.mergeProperties(JSONUtils.complianceProcessing(
                        getDynamicProperties()), propertyJson);
                JSONUtils.mergeProperties(JSONUtils.complianceProcessing(
                        trackParams.getProperties()), propertyJson);

                BusinessEventInput eventInput = new BusinessEventInput(event);
                eventInput.setComplete(2);
                eventInput.setChannel(trackParams.getChannel());
                eventInput.setEventType(trackParams.getEventType());
                eventInput.setEncryption(trackParams.isEncryption());
                eventInput.setProperties(propertyJson);
                mContextHolder.processEvent(eventInput);
            }
        });
    }

    /**
     * 更新事件
     *
     * @param event 原事件名称
     */
    @Override
    public void updateEvent(String event) {
        // Updates the named event with no caller properties; only the compliance preset and
        // dynamic properties are sent.
        updateEvent(event, null);
    }

    /**
     * @param event      事件名称
     * @param properties 事件属性
     */
    @Override
    public void updateEvent(final String event, final JSONObject properties) {
        if (isDisableSDK()) {
            return;
        }

        if (isDisableEvent(event)) {
            return;
        }

        mTaskManager.enqueue(new Task() {
            @Override
            public void run() {
                // Merge order is compliance preset properties, then dynamic properties, then the
                // caller's properties.
                JSONObject propertyJson = new JSONObject();
                JSONUtils.mergeProperties(JSONUtils.complianceProcessing(
                        mContextHolder.getPresetPropertiesGenerator().getComplianceProperties()), propertyJson);
                JSONUtils.mergeProperties(JSONUtils.complianceProcessing(
                        getDynamicProperties()), propertyJson);
                JSONUtils.mergeProperties(JSONUtils.complianceProcessing(properties), propertyJson);
                // This update names its target event, while internalUpdateEvent builds a
                // SYSTEM-type update with no event name.
                EventUpdate event1 = new EventUpdate();
                event1.event = event;
                event1.properties = propertyJson;
                mContextHolder.updateEvent(event1);
            }
        });
    }

    /**
     * 更新 ServerUrl，请慎重使用
     *
     * @param serverUrl ServerUrl
     */
    @Override
    public void updateServerUrl(String serverUrl) {
        // Writes mConfig directly, with no initialization check; a later initialize() replaces
        // this URL with the one in its Config.
        mConfig.setServerUrl(serverUrl);
    }

    private void internalUpdateEvent() {
        // When the SDK is disabled, the system update is not queued.
        if (isDisableSDK()) {
            return;
        }
        mTaskManager.enqueue(new Task() {
            @Override
            public void run() {
                JSONObject properties = new JSONObject();
                JSONUtils.mergeProperties(JSONUtils.complianceProcessing(
                        mContextHolder.getPresetPropertiesGenerator().getComplianceProperties()), properties);
                JSONUtils.mergeProperties(JSONUtils.complianceProcessing(getDynamicProperties()),
                        properties);
                EventUpdate eventUpdate = new EventUpdate(EventUpdate.Type.SYSTEM);
                eventUpdate.properties = properties;
                mContextHolder.updateEvent(eventUpdate);
            }
        });
    }

    private boolean isDisableSDK() {
        return mConfig.isDisableSDK();
    }

    /**
     * Returns true for an empty name (and logs it), for a name that fails checkKeyValidity, or for
     * a name found in the disabled list. The name is lower-cased before the lookup, so "AppStart"
     * is matched against the list entry "appstart".
     */
    private boolean isDisableEvent(String event) {
        if (TextUtils.isEmpty(event)) {
            ETLog.e(EVENT_EMPTY_MSG);
            return true;
        }
        if (!PropertyUtils.checkKeyValidity(event)) {
            return true;
        }
        List<String> disableEventList = mConfig.getDisableEventList();
        // A null or empty disabled list means no event is disabled by name.
        if (disableEventList == null || disableEventList.isEmpty()) {
            return false;
        }
        return disableEventList.contains(StringUtils.toLowerCase(event));
    }

    /**
     * 用传入的 Config 更新默认的 Config
     *
     * @param configOptions 配置更新字段
     */
    private void updateConfig(final Config configOptions) {
        // Copies the listed fields onto the existing mConfig instance rather than replacing it, so
        // the ContextHolder, which got mConfig in the constructor, sees the new values.
        mConfig
                .setServerUrl(configOptions.getServerUrl())
                .setDisableSDK(configOptions.isDisableSDK())
                .setEnableLog(configOptions.isEnableLog())
                .setFlushBatchSize(configOptions.getFlushBatchSize())
                .setFlushInterval(configOptions.getFlushInterval())
                .setMaxCacheSize(configOptions.getMaxCacheSize())
                .setNetworkTypePolicy(configOptions.getNetworkTypePolicy())
                .setDisableEventList(configOptions.getDisableEventList())
                .setDisablePropertyList(configOptions.getDisablePropertyList())
                .setEliminateEventList(configOptions.getEliminateEventList());
        // Turns the shared ETLog output on or off for the whole SDK, following the caller's
        // Config.
        ETLog.setEnableLog(configOptions.isEnableLog());
    }

    @Override
    public Config getConfig() {
        // Returns the live instance, so changes made to it by the caller affect the tracker
        // directly.
        return mConfig;
    }

    @Override
    public JSONObject getProperties(JSONObject properties) {
        // Runs on the caller's thread. Merge order is preset, super, dynamic, then caller
        // properties, and the preset properties alone skip compliance processing.
        JSONObject propertyJson = new JSONObject();
        JSONUtils.mergeProperties(getPresetProperties(), propertyJson);
        JSONUtils.mergeProperties(JSONUtils.complianceProcessing(getSuperProperties()), propertyJson);
        JSONUtils.mergeProperties(JSONUtils.complianceProcessing(getDynamicProperties()), propertyJson);
        JSONUtils.mergeProperties(JSONUtils.complianceProcessing(properties), propertyJson);
        return propertyJson;
    }

    @Override
    public DynamicSuperProperties getDynamicSuperProperties() {
        return mDynamicSuperProperties;
    }

}
