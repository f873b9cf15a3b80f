/*
 * Sets up the EchoTracker SDK in stages. onAppCreate pre-initializes the SDK with the Application
 * and swaps in RetrofitAdapter for networking. It also registers a callback that builds a fresh
 * block of common properties each time EchoTracker invokes it. init sets the OAID and device id on
 * the instance, then initializes the SDK with the app key and the base URL from DALREMEX.
 * updateServerUrl later points uploads at either a server-configured URL or the bundled default.
 */
package com.beltador.gamelib.echotracker;

import static com.beltador.gamelib.echotracker.ETConstants.*;

import android.app.Application;

import com.beltador.eki_library.log.PGLog;
import com.beltador.gamelib.BuildConfig;
import com.beltador.gamelib.DALREMEX;
import com.beltador.gamelib.echotracker.adapter.RetrofitAdapter;
import com.beltador.gamelib.model.bean.ConfigResult;
import com.beltador.gamelib.model.bean.GameData;
import com.beltador.gamelib.utils.GameUtil;
import com.beltador.gamelib.utils.ResUtils;
import com.beltador.gamelib.utils.tlog.ActiveEventLooper;
import com.beltador.gamelib.utils.tlog.provider.OaidProvider;
import com.dalmeto.android.echotracker.api.EchoTracker;
import com.dalmeto.android.echotracker.api.IEchoTracker;
import com.dalmeto.android.echotracker.config.Config;
import com.dalmeto.echotracker.adapter.AdapterManager;
import com.beltador.tracking.AdChannelIdProvider;
import com.beltador.tracking.AppsFlyerIdProvider;
import com.beltador.tracking.ChannelIdProvider;
import com.beltador.tracking.DeviceIdProvider;
import com.beltador.tracking.FirebaseUidProvider;
import com.beltador.tracking.GaidProvider;
import com.beltador.tracking.PuidProvider;
import com.beltador.tracking.UuidIdProvider;
import com.beltador.tracking.SessionIdProvider;
import com.beltador.tracking.SessionInfo;
import com.beltador.tracking.SystemInfo;

import org.json.JSONObject;

/**
 * EchoTracker SDK初始化
 */
public class ETInitializer {

    public static void init() {
        IEchoTracker tracker = EchoTracker.getInstance();
        // OAID and device id are set on the instance before EchoTracker.init runs, so they are
        // already in place when the SDK starts with the app key and config.
        tracker.setOaid(OaidProvider.getOaid());
        tracker.setDeviceId(DeviceIdProvider.getId());
        Config config = new Config(DALREMEX.getInstance().getTlogBaseUrl());
        EchoTracker.init(DALREMEX.getInstance().getAppKey(), config);
    }

    public static void onAppCreate(Application app) {
        // 初始化ETSdk
        EchoTracker.preInit(app);

        // 替换默认的网络适配器
        AdapterManager.setNetworkAdapter(new RetrofitAdapter());

        // 注册动态公共属性配置
        EchoTracker.getInstance().registerDynamicSuperProperties(() -> {

            // A new object is built on every invocation of the callback, so session, disk and
            // network values reflect the moment of that call.
            JSONObject object = new JSONObject();
            try {

                object.put(KEY_REQUEST_ID, UuidIdProvider.newId()); // 网络请求id
                object.put(KEY_V_GAME_APP_ID, String.valueOf(DALREMEX.getInstance().getAppId()));
                object.put(KEY_SESSION_ID, String.valueOf(SessionInfo.getSessionId()));
                object.put(KEY_PLAT_ID, DALREMEX.getInstance().getChannel());
                object.put(KEY_SUB_PLAT_ID, DALREMEX.getInstance().getSubPlatId());
                object.put(KEY_AD_PLAT_ID, ChannelIdProvider.getId());
                object.put(KEY_SDK_VERSION, BuildConfig.SDK_VERSION);
                object.put(KEY_AF_ID, AppsFlyerIdProvider.getUid());
                object.put(KEY_FIREBASE_ID, FirebaseUidProvider.getUid());
                object.put(KEY_GAID, GaidProvider.getGaid());

                object.put(KEY_ALL_DISK, String.valueOf(SystemInfo.DiskInfo.diskSizeFormat()));
                object.put(KEY_RESIDUE_DISK, String.valueOf(SystemInfo.DiskInfo.diskFreeSizeFormat()));
                object.put(KEY_ACTIVITY_ID, SessionIdProvider.getId());
                object.put(KEY_SYSTEM_MACHINE, SystemInfo.DeviceInfo.machine);
                object.put(KEY_PAPER_DEVICE, PuidProvider.getId());
                object.put(KEY_SYSTEM_SOFTWARE, SystemInfo.DeviceInfo.systemVersion());
                // User agent, network status and proxy are added only while ActiveEventLooper
                // reports active; otherwise those keys are absent from the event.
                if (ActiveEventLooper.getInstance().isActive()) {
                    object.put(KEY_USER_AGENT, SystemInfo.DeviceInfo.userAgent()); // user-agent
                    object.put(KEY_NETWORK_STATUS, String.valueOf(SystemInfo.NetworkStatus.networkStatus()));
                    object.put(KEY_PROXY, String.valueOf(SystemInfo.NetworkStatus.proxy()));
                }
                GameData gameData = GameUtil.getInstance().getGameData();
                // With no game data available, an empty GameData is used so that vroleId is still
                // sent, as an empty string when the role id is null.
                if (gameData == null) {
                    gameData = new GameData();
                }
                object.putOpt(KEY_V_ROLE_ID, gameData.getRoleId() == null ? "" : gameData.getRoleId());
                object.put(KEY_AD_SUB_CHANNEL_ID, AdChannelIdProvider.getId());

            } catch (Exception e) {
                // Any exception stops the filling, but the partly filled object is still returned,
                // so events carry the keys put before the failure.
                PGLog.e("onAppCreate", e);
            }
            return object;
        });
    }

    public static void updateServerUrl(ConfigResult configData) {
        String defaultTlogUrl = ResUtils.getStringConfig(DALREMEX.getInstance().getApplication(), "TLOG_URL");
        // 服务器优先
        String tlogUrl = configData != null && configData.getConfig() != null ? configData.getConfig().getSendTlogUrl() : defaultTlogUrl;
        EchoTracker.getInstance().updateServerUrl(tlogUrl);
    }

}
