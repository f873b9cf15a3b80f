/*
 * Holds the SDK's process-wide state in one eagerly created instance: application and current
 * activity, client id and key, region, UI and server config, and the pending init result. Most
 * config getters read a stored value first and fall back to resource config through ResUtils, then
 * to a fixed default. Messages for the game go through sendCB2Unity, which may intercept them, log
 * them or hand them to the InteractiveListener. Application lifecycle calls are forwarded to a
 * proxy listener built by reflection in onAttachBaseContext, so that method has to run before
 * onApplicationCreate for onCreate to reach it. The init result is sent only once a result exists
 * and setSetUrl has been called, whichever of the two comes last.
 */
package com.beltador.gamelib;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.beltador.eki_library.log.PGLog;
import com.beltador.gamelib.Plugin.PCShare;
import com.beltador.gamelib.callback.AbsLCListener;
import com.beltador.gamelib.callback.ActivityLifecycleListener;
import com.beltador.gamelib.callback.ApplicationLCListener;
import com.beltador.gamelib.callback.InteractiveListener;
import com.beltador.gamelib.internal.OnFetchSdkConfigEventListener;
import com.beltador.gamelib.internal.SdkExecutors;
import com.beltador.gamelib.model.bean.RegionClient;
import com.beltador.gamelib.model.bean.ServerConfig;
import com.beltador.gamelib.model.bean.UiConfigEntity;
import com.beltador.gamelib.model.bean.result.BaseResult;
import com.beltador.gamelib.model.bean.result.CallBackEntity;
import com.beltador.gamelib.model.bean.result.InitResult;
import com.beltador.gamelib.model.helper.UserHelper;
import com.beltador.gamelib.receiver.NetworkConnectionReceiver;
import com.beltador.gamelib.router.interceptor.DependsInitInterceptor;
import com.beltador.gamelib.sdk.Sdk;
import com.beltador.gamelib.ui.webview.NativeWebviewActivity;
import com.beltador.gamelib.utils.FetchSdkConfig;
import com.beltador.gamelib.utils.PcActivityManager;
import com.beltador.gamelib.utils.ResUtils;
import com.beltador.gamelib.utils.Results;
import com.beltador.gamelib.utils.RouterHelper;
import com.zy.telemetry.EventStore;
import com.beltador.tracking.SubChannelIdProvider;
import com.beltador.tracking.TlogSender;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;

public class DALREMEX {

    /**
     * Created when the class loads; getInstance returns this same object, so every field below is
     * shared state for the whole process.
     */
    public static final DALREMEX mInstance = new DALREMEX();
    /**
     * A weak reference lets a finished activity be garbage-collected, so getActivity may return
     * null even after setActivity.
     */
    public WeakReference<Activity> mActivityRef;
    /**
     * Filled by onApplicationCreate or setApplication; if neither has run, getApplication fills it
     * lazily by reflection.
     */
    public volatile Application mApplication;
    public String mClientKey;
    /**
     * Zero means unset, and getAppId then reads U8_APPID instead; setRegion can overwrite this
     * value from the region_client table.
     */
    public int mClientId;
    public String mRegion;
    public UiConfigEntity mUiConfigEntity;

    public ApplicationLCListener mApplicationLCListener;

    public InteractiveListener mListener;
    /**
     * A LinkedHashSet keeps registration order and ignores a second add of an equal listener.
     */
    public final Collection<ActivityLifecycleListener> mActivityLifeCycleListener = new LinkedHashSet<>();

    /**
     * Works with mInitResult: initCallback sends the result only if this flag is already set, and
     * setSetUrl sends a result that already exists.
     */
    public volatile boolean mIsSetUrl = false;
    public volatile InitResult mInitResult;
    public volatile ServerConfig mServerConfig;
    /**
     * Set to true only by InternalOnFetchClientConfigListener on FINISH; nothing in this class
     * sets it back to false.
     */
    public volatile boolean initiallized;

    /**
     * The collection handed to FetchSdkConfig.start by fetchServerConfig, and the target of
     * addOnFetchConfigListener.
     */
    public final OnFetchSdkConfigEventListener listener = new OnFetchSdkConfigEventListener();
    public String mTlogTestToken;

    public static void execute(Runnable runnable) {
        SdkExecutors.getDefaultExecutorService().execute(runnable);
    }

    @SuppressLint("PrivateApi")
    public static Application getCurrentApplication() {
        Class clazz = null;
        try {
            // Calls the static ActivityThread.currentApplication through reflection; any Throwable
            // along the way makes this method return null.
            clazz = Class.forName("android.app.ActivityThread");
            Method method = clazz.getDeclaredMethod("currentApplication");
            return (Application) method.invoke(clazz);
        } catch (Throwable ignore) {
        }
        return null;
    }

    public static DALREMEX getInstance() {
        return mInstance;
    }

    private String getProxyApplication(Context context) {
        String appProxyName = "";
        try {
            String pkgName = context.getPackageName();
            // An empty name is returned when the meta-data key is missing or the lookup throws,
            // and newApplicationInstance treats that as no proxy.
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(pkgName, PackageManager.GET_META_DATA);
            if (appInfo != null && appInfo.metaData != null && appInfo.metaData.containsKey("U8_APPLICATION_PROXY_NAME")) {
                appProxyName = appInfo.metaData.getString("U8_APPLICATION_PROXY_NAME");
            }
        } catch (Exception e) {
            PGLog.d(e.getMessage());
        }
        return appProxyName;
    }

    public static long getSdkTimeMillis() {
        return Sdk.getSdkTimeMillis();
    }

    public static boolean isInitSuccess() {
        return DependsInitInterceptor.isInitSuccess();
    }

    @Deprecated
    public void addLifeCycleListener(AbsLCListener listener) {
        // Kept only for its signature; every call throws.
        throw new UnsupportedOperationException("unsupported method");
    }

    public void addActivityLifeCycleListener(ActivityLifecycleListener listener) {
        mActivityLifeCycleListener.add(listener);
    }

    public void addOnFetchConfigListener(FetchSdkConfig.OnFetchListener listener) {
        // The check passes the listener's class, not the listener, so a second listener of the
        // same class is not added.
        if (!this.listener.contains(listener.getClass())) {
            this.listener.add(listener);
        }
    }

    public void clearInitResult() {
        // Resetting both fields means a later setSetUrl cannot resend an old init result.
        mIsSetUrl = false;
        mInitResult = null;
    }

    public void fetchServerConfig() {
        FetchSdkConfig.start(this.listener);
    }

    public int getAccountType() {
        return UserHelper.getAccountType();
    }

    public Activity getActivity() {
        return mActivityRef == null ? null : mActivityRef.get();
    }

    public List<ActivityLifecycleListener> getActivityLifeCycleListener() {
        // Returns a copy, so callers can iterate it while listeners are added or removed.
        return new ArrayList<>(mActivityLifeCycleListener);
    }

    public int getAppId() {
        // For example, with mClientId 0 the U8_APPID integer from config is returned; with 1001
        // set, 1001 is returned.
        return mClientId == 0 ? ResUtils.getIntConfig(getApplication(), "U8_APPID") : mClientId;
    }

    public String getAppKey() {
        return TextUtils.isEmpty(mClientKey) ? ResUtils.getStringConfig(getApplication(), "U8_APPKEY") : mClientKey;
    }

    public Application getApplication() {
        if (mApplication == null) {
            mApplication = getCurrentApplication();
        }
        return mApplication;
    }

    /**
     * 返回区域，未设置区域时返回渠道
     */
    public String getAssembledRegion() {
        if (TextUtils.isEmpty(mRegion)) {
            return getChannel();
        }
        return mRegion;
    }

    public String getChannel() {
        String channel = ResUtils.getStringConfig(getApplication(), "U8_Channel");
        // A missing channel becomes "2", which isOfficial treats as official.
        return channel == null ? "2" : channel;
    }

    public int getChannelInt() {
        try {
            String s = getChannel();
            // A non-numeric channel such as "abc" fails parsing and gives 2, the same default used
            // by getChannel.
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return 2;
        }
    }

    public String getChannelVersion() {
        String version = ResUtils.getStringConfig(getApplication(), "CHANNEL_VERSION");
        return version == null ? "unknown" : version;
    }

    public Activity getContext() {
        return getActivity();
    }


    public long getEventId() {
        return EventStore.eventIdLazy.getValue();
    }

    @Deprecated
    public List<AbsLCListener> getLifeCycleListener() {
        throw new UnsupportedOperationException("unsupported method");
    }

    public boolean getOversea() {
        return ResUtils.getBooleanConfig(getApplication(), "U8_SDK_OVERSEA_CHANNEL");
    }

    public String getRegion() {
        return mRegion;
    }

    public int getRetryTimes() {
        // Zero or no server config both give 20; a deliver_retry_count of 5 gives 5.
        return mServerConfig == null || mServerConfig.getDeliver_retry_count() == 0 ? 20 : mServerConfig.getDeliver_retry_count();
    }

    public synchronized ServerConfig getServerConfig() {
        return mServerConfig;
    }

    public String getSubPlatId() {
        return String.valueOf(getSubPlatId2());
    }

    public int getSubPlatId2() {
        return SubChannelIdProvider.getId();
    }

    public String getTlogBaseUrl() {
        // Resolution order: the server config's tlog URL, then the TLOG_URL resource, then a fixed
        // default; an exception from the resource lookup is logged and falls through to the
        // default.
        String tlogBaseUrl = mServerConfig != null ? mServerConfig.getSendTlogUrl() : null;
        if (TextUtils.isEmpty(tlogBaseUrl)) {
            try {
                tlogBaseUrl = ResUtils.getStringConfig(getApplication(), "TLOG_URL");

            } catch (Exception e) {
                PGLog.w(e);
            }
        }
        return TextUtils.isEmpty(tlogBaseUrl) ? "https://apm.vendor.example:12101" : tlogBaseUrl;
    }

    public String getTlogTestToken() {
        return mTlogTestToken;
    }

    public String getTlogTestUrl() {
        String baseUrl = mTlogTestBaseUrl + "/find";
        return baseUrl;
    }

    public String getTlogTestUrlPost() {
        String baseUrl = mTlogTestBaseUrl + "/data";
        return baseUrl;
    }

    public String getTlogUrl() {
        // With a base of "B" this returns "B/v1/log/sendtlog".
        return String.format("%s/v1/log/sendtlog", getTlogBaseUrl());
    }

    public UiConfigEntity getUiConfigEntity() {
        return mUiConfigEntity;
    }

    public void initCallback(int ret, String message) {
        // Each call replaces the stored result with a new one; a null or empty message is stored
        // as "".
        mInitResult = new InitResult();
        mInitResult.setRet(ret);
        mInitResult.setMsg(TextUtils.isEmpty(message) ? "" : message);
        mInitResult.setPlatId(getChannel());
        mInitResult.setSubId(getSubPlatId());
        if (mIsSetUrl) {
            sendCB2Unity("papersdk://api/game/init", JSON.toJSONString(mInitResult));
        }
    }

    public boolean isAgreeUserPrivacyProtocol() {
        // Privacy agreement is not tracked separately; it is reported as the initialized flag.
        return isInitialized();
    }

    public boolean isDebugMode() {
        return isDebugMode(getApplication());
    }

    public boolean isInitialized() {
        return initiallized;
    }

    public boolean isOfficial() {
        return "2".equals(getChannel());
    }

    public void onApplicationCreate(Application application) {
        // The activity manager is set up before the application is stored and before the proxy's
        // onCreate runs.
        PcActivityManager.init(application);
        mApplication = application;
        if (mApplicationLCListener != null) {
            mApplicationLCListener.onCreate(application);
        }
    }

    public void onAttachBaseContext(Context base) {
        // The proxy is created only here, so onApplicationCreate forwards onCreate only if this
        // ran first or setApplicationLCListener was called.
        String appProxyName = getProxyApplication(base);
        ApplicationLCListener instance = newApplicationInstance(appProxyName);
        // When instantiation fails, any listener set earlier stays in place.
        if (instance != null) {
            setApplicationLCListener(instance);
        }
        if (mApplicationLCListener != null) {
            mApplicationLCListener.attachBaseContext(base);
        }
    }

    public void onTerminate() {
        if (mApplicationLCListener != null) {
            mApplicationLCListener.onTerminate();
        }
    }

    public void openUrl(String url, String title) {
        Intent intent = new Intent();
        Activity activity = getActivity();
        // With no live activity the application context is used, and Android then requires
        // FLAG_ACTIVITY_NEW_TASK to start an activity.
        Context context = activity == null ? getApplication() : activity;
        intent.setClass(context, NativeWebviewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public void registerNetworkConnectionCallback(NetworkConnectionReceiver.Callback callback) {
        NetworkConnectionReceiver.registerCallbacks(callback);
    }

    public void removeActivityLifeCycleListener(ActivityLifecycleListener listener) {
        mActivityLifeCycleListener.remove(listener);
    }

    public void sendCB2Unity(String url, BaseResult result) {
        sendCB2Unity(url, JSON.toJSONString(result));
    }

    public void setActivity(Activity activity) {
        mActivityRef = new WeakReference<>(activity);
    }

    public void setApplication(Application application) {
        mApplication = application;
    }

    public void setApplicationLCListener(ApplicationLCListener listener) {
        mApplicationLCListener = listener;
    }

    public void setClientId(int clientId) {
        mClientId = clientId;
    }

    public void setClientKey(String clientKey) {
        mClientKey = clientKey;
    }

    public void setListener(InteractiveListener listener) {
        mListener = listener;
    }

    public void setRegion(String region) {
        // The region is stored even when empty; an empty region returns before the lookup, leaving
        // mClientId unchanged.
        mRegion = region;
        if (TextUtils.isEmpty(region)) {
            return;
        }
        String str = ResUtils.getStringConfig(getApplication(), "region_client");
        // region_client holds a JSON array of entries with fields r (region) and c (client id).
        List<RegionClient> regionClients = JSONObject.parseArray(str, RegionClient.class);
        if (regionClients != null && !regionClients.isEmpty()) {
            for (RegionClient regionClient : regionClients) {
                // The first entry whose r equals the region wins; for region "eu" and an entry
                // with r "eu" and c 1001, mClientId becomes 1001, and with no match it keeps its
                // value.
                if (mRegion.equals(regionClient.getR())) {
                    mClientId = regionClient.getC();
                    break;
                }
            }
        }
    }

    public synchronized void setServerConfig(ServerConfig serverConfig) {
        mServerConfig = serverConfig;
    }

    public void setSetUrl(boolean isSetUrl) {
        mIsSetUrl = isSetUrl;
        // The result is sent whenever one exists, whatever value isSetUrl has.
        if(mInitResult!=null) {
            sendCB2Unity("papersdk://api/game/init", JSON.toJSONString(mInitResult));
        }
    }

    public String mTlogTestBaseUrl = "http://10.10.50.177:3001";

    public void setTlogTestBaseUrl(String baseUrl) {
        this.mTlogTestBaseUrl = baseUrl;
    }

    public void setTlogTestToken(String token) {
        mTlogTestToken = token;
    }

    public void setUiConfigEntity(UiConfigEntity uiConfigEntity) {
        mUiConfigEntity = uiConfigEntity;
    }

    public void unregisterNetworkConnectionCallback(NetworkConnectionReceiver.Callback callback) {
        NetworkConnectionReceiver.unregisterCallbacks(callback);
    }

    public boolean isDebugMode(Context context) {
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            if (packageInfo == null) {
                return false;
            }
            // Reads the manifest's debuggable flag; a missing package or any exception gives
            // false.
            return (packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        } catch (Exception e) {
            PGLog.d(e.getMessage());
        }
        return false;
    }

    public void sendCB2Unity(String action, String extras) {

        CallBackEntity entity = new CallBackEntity();
        entity.setUrl(action);
        entity.setContent(extras);
        // A message matched by RouterHelper is only logged and never reaches the listener.
        if (RouterHelper.intercept(action, extras)) {
            PGLog.d(JSON.toJSONString(entity));
        } else {
            // A message consumed by PCShare is dropped without logging or delivery.
            if (PCShare.getInstance().intercepted(action, extras)) {
                return;
            }
            sendCB2Unity(JSON.toJSONString(entity));
            // For the init action the login event is also reported, using the ret parsed from
            // extras.
            if ("papersdk://api/game/init".equals(action)) {
                BaseResult result = null;
                try {
                    result = JSON.parseObject(extras, BaseResult.class);
                } catch (Throwable throwable) {
                    // Unparseable extras give a null result, which is passed to Results.getRet as
                    // is.
                    result = null;
                    throwable.printStackTrace();
                }
                TlogSender.reportLoginEvent(Results.getRet(result));
            }

        }
    }

    public void sendCB2Unity(String result) {
        PGLog.d(result);
        // With no listener set, the message is only logged.
        if (mListener != null) {
            mListener.onResult(result);
        }
    }

    private ApplicationLCListener newApplicationInstance(String proxyName) {
        ApplicationLCListener listener = null;
        // An empty name means no proxy, so null is returned.
        if (TextUtils.isEmpty(proxyName)) return listener;
        // A name with a leading "." is resolved against the fixed package, so ".App" becomes
        // "com.beltador.pcsdktp.App".
        if (proxyName.startsWith(".")) {
            String pkgName = "com.beltador.pcsdktp";
            proxyName = pkgName + proxyName;
        }
        try {
            // The class must have an accessible no-argument constructor; a missing class, a failed
            // constructor or a wrong type is logged and gives null.
            listener = (ApplicationLCListener) Class.forName(proxyName).newInstance();
        } catch (Exception e) {
            PGLog.w(e);
        }
        return listener;
    }

    public static String version() {
        return BuildConfig.SDK_VERSION;
    }


    /**
     * Ignores every status except FINISH, which marks the SDK as initialized on the shared
     * instance.
     */
    public static class InternalOnFetchClientConfigListener implements FetchSdkConfig.OnFetchListener {

        @Override
        public void onEvent(FetchSdkConfig.Status status, Object data) {
            if (status == FetchSdkConfig.Status.FINISH) {
                getInstance().initiallized = true;
            }
        }
    }
}
