/*
 * Routes share, follow, app-wakeup and install-check requests from the game to per-platform share
 * plugins or straight to other apps, and reports each outcome to Unity through sendCB2Unity on the
 * papersdk share URIs. initSDK must run first: it reads app keys from resources, builds one
 * IPluginShare per loadable ShareTypeParams into the static shareMap, initialises each plugin with
 * this object as its callback, and registers an activity-resume hook. A share either goes straight
 * to shareOnPlatform, which picks a plugin by the numeric type, or, when mediaChannel and
 * sceneCode are both set, first fetches a scene strategy from the server, tags the web URL with
 * a_code and stores tracking fields. Plugin callbacks and the resume hook both end in
 * shareCallback, which reports the pending mShareData once and clears it, while sendShareLog emits
 * one tracking event and then resets the tracking fields.
 */
package com.dalremex.share.core;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.beltador.eki_library.log.Log;
import com.beltador.eki_library.log.PGLog;
import com.beltador.eki_library.model.networkTool.RetrofitClient;
import com.beltador.gamelib.DALREMEX;
import com.beltador.gamelib.Plugin.PCShare;
import com.beltador.gamelib.Plugin.PCUser;
import com.beltador.gamelib.echotracker.DataTracker;
import com.beltador.gamelib.model.bean.AuthLoginResult;
import com.beltador.gamelib.model.bean.GameData;
import com.beltador.gamelib.model.bean.ShareData;
import com.beltador.gamelib.model.bean.result.BaseResult;
import com.beltador.gamelib.model.bean.result.ShareResult;
import com.beltador.gamelib.utils.GameUtil;
import com.beltador.gamelib.utils.ResUtils;
import com.dalremex.share.core.api.ResourceApi;
import com.dalremex.share.core.base.ShareInitParams;
import com.dalremex.share.core.base.ShareTypeParams;
import com.dalremex.share.core.inter.IPluginShare;
import com.dalremex.share.core.inter.IPluginShareCallBack;
import com.dalremex.share.core.model.MediaControlData;
import com.dalremex.share.core.model.MediaControlResponse;
import com.dalremex.share.core.model.SocialMediaContent;
import com.dalremex.share.core.model.StrategyContent;
import com.dalremex.share.core.util.ShareTypeUtils;
import com.dalremex.share.core.util.ToolUtil;
import com.dalmeto.compat.tlog.TLogCompat;
import com.dalmeto.compat.tlog.TLogConfig;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements IPluginShareCallBack so every plugin reports init, share results and router events
 * back to this one object, which holds the state of the current share and follow.
 */
public class UniShareSDK implements IPluginShareCallBack {

    /**
     * Profile URL prefixes; followWithType appends the caller's uid to them in cases 3 and 4.
     */
    private static final String DY_PROFILE_URL = "snssdk1128://user/profile/";
    /**
     * Messages returned with the -3 and -4 codes in the follow cases that need a uid and an
     * installed app.
     */
    private static final String ERROR_APP_NOT_INSTALLED = "app not installed";
    private static final String ERROR_LAUNCH = "launch page error";
    private static final String ERROR_UID_EMPTY = "uid is empty";
    private static final String XHS_PROFILE_URL = "xhsdiscover://user/";

    /**
     * Filled only by setShareMap; a type whose plugin class cannot be loaded has no entry, so
     * shareOnPlatform reports -9 "not support" for it.
     */
    private static final Map<ShareTypeParams, IPluginShare> shareMap = new HashMap();
    private static UniShareSDK instance;
    /**
     * The share awaiting a result. getType, webShare and shareOnPlatform set it; shareCallback
     * reads it and sets it to null, so each share is reported at most once.
     */
    private ShareData mShareData;
    /**
     * entryCode, aCode, targetUrl, mediaChannel, sceneCode and entryStrategyId are tracking fields
     * written by a successful shareWithScene and read, then reset, by sendShareLog.
     */
    private String entryCode;
    private String aCode;
    private String targetUrl;
    private String mediaChannel;
    private String sceneCode;
    private int entryStrategyId;

    /**
     * Set once a follow launch has been started; the next shareCallback sends one "follow back"
     * result and clears it.
     */
    private boolean following = false;

    // 标记当前是否为场景分享
    private boolean isSharingWithScene = false;

    /**
     * Listener for the current web share; handleWebShare invokes it once and then drops it.
     */
    private PCShare.ShareListener mShareListener;

    /**
     * Creates the instance on the first call and returns the same object after that.
     */
    public static UniShareSDK getInstance() {
        if (instance == null) {
            instance = new UniShareSDK();
        }
        return instance;
    }

    /**
     * 初始化
     */
    public void initSDK() {
        Log.d("Share", "UniShareSDK initSDK");
        // Each key is read from the game's resource config. Values are handed to the builder as
        // read, except provider_auth, which falls back to ".provider" when it is empty.
        String QQAppKey = ResUtils.getStringConfig(DALREMEX.getInstance().getActivity(),"QQ_APP_KEY");
        String WBAppId = ResUtils.getStringConfig(DALREMEX.getInstance().getActivity(),"WBShare_APP_ID");
        String WXAppId =  ResUtils.getStringConfig(DALREMEX.getInstance().getActivity(),"WXShare_APP_ID");
        String WBRedirectUrl =  ResUtils.getStringConfig(DALREMEX.getInstance().getActivity(),"WBShare_Redirect_URL");
        String XHSAppKey =   ResUtils.getStringConfig(DALREMEX.getInstance().getActivity(),"XHSShare_APP_KEY");
        String provider_auth =  ResUtils.getStringConfig(DALREMEX.getInstance().getActivity(),"provider_auth");
        if (TextUtils.isEmpty(provider_auth)) {
            provider_auth = ".provider";
        }

        ShareInitParams shareInitParams = new ShareInitParams.Builder()
                .setQQAppKey(QQAppKey)
                .setWBAppId(WBAppId)
                .setWXAppId(WXAppId)
                .setWBRedirectUrl(WBRedirectUrl)
                .setXHSAppKey(XHSAppKey)
                .setProviderAuth(provider_auth)
                .build();

        // Must come before the init loop below; without it shareMap would be empty and no plugin
        // would be initialised.
        setShareMap();

        // The image loader is set up once here with the default configuration for the current
        // activity.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(DALREMEX.getInstance().getActivity()));

        for (IPluginShare iPluginShare : shareMap.values()) {
            // Each plugin's init is guarded on its own, so one that throws, including an Error,
            // does not stop the others; the failing plugin stays in shareMap and can still be
            // chosen for a share.
            try {
                iPluginShare.init(this, shareInitParams);
            } catch (Throwable e) {
                Log.d("Share", shareMap.values() + "init fail" + e);
            }

        }

        // 注册生命周期回调，检测应用是否返回游戏
        DALREMEX.getInstance().getApplication().registerActivityLifecycleCallbacks(new ShareActivityLifecycleCallbacks() {
            @Override
            public void onActivityResumed(Activity activity) {
                // Runs on every activity resume. A pending scene share whose type has no plugin
                // result callback is counted as successful and logged with result 1.
                // shareCallback(0, "share back") then always runs, reporting any share still
                // pending as ret 0 and answering a pending follow; if a plugin already reported,
                // mShareData is null and only the follow part can fire.
                if (isSharingWithScene && mShareData != null && !isPlatformCallback(mShareData.getType())) {
                    sendShareLog(1);
                    isSharingWithScene = false;
                }
                shareCallback(0, "share back");
            }
        });
    }

    /**
     * 是否有分平台的回调
     *
     * @param type
     * @return
     */
    private boolean isPlatformCallback(int type) {
        // These are the type codes that getType sends to ShareTypeParams.Facebook (11, 12, 17),
        // Twitter (24, 25, 26) and XHS (27). For them the resume hook skips sendShareLog, so the
        // log comes from onShareSuccess or onShareFailed.
        return type == 27 || type == 25
                || type == 24 || type == 26
                || type == 11 || type == 12
                || type == 17;
    }

    /**
     * 分享
     *
     * @param shareData
     */
    public void share(ShareData shareData) {
        try {
            // Probes ShareData for a public mediaChannel field. If it is absent, the
            // NoSuchFieldException lands in the catch; so does any Throwable raised by injectType
            // or while shareWithScene builds and enqueues its request, and every such case falls
            // back to a plain platform share.
            ShareData.class.getField("mediaChannel");
            // Both mediaChannel and sceneCode must be non-empty for the scene route; otherwise the
            // caller's numeric type is used as it is.
            if (!TextUtils.isEmpty(shareData.mediaChannel) && !TextUtils.isEmpty(shareData.sceneCode)) {
                isSharingWithScene = true;
                // The type is rewritten before the server request so that getType later picks the
                // plugin that matches the channel rather than the caller's original type.
                injectType(shareData);
                shareWithScene(shareData);
            } else {
                shareOnPlatform(shareData);
            }
        } catch (Throwable t) {
            shareOnPlatform(shareData);
        }
    }

    /**
     * 将 mediaChannel 对应的 type 填充进 ShareData 的 type 字段
     *
     * @param shareData
     */
    private void injectType(ShareData shareData) {
        String mediaCode = shareData.mediaChannel;
        if (TextUtils.isEmpty(mediaCode)) {
            return;
        }
        // A code missing from TYPE_MAP leaves the caller's type unchanged.
        Integer convertType = ShareTypeUtils.TYPE_MAP.get(mediaCode);
        if (convertType != null) {
            shareData.setType(convertType);
        }
    }

    private void shareOnPlatform(ShareData shareData) {
        // Each platform share runs on a new thread, so plugin.share is called off the caller's
        // thread. getType also stores shareData as mShareData before the lookup.
        new Thread(() -> {
            ShareTypeParams shareType = getType(shareData);
            IPluginShare iPluginShare = shareMap.get(shareType);
            if (iPluginShare != null) {
                synchronized (UniShareSDK.this) {
                    mShareData = shareData;
                }
                iPluginShare.share(shareData);
            } else {
                // Because getType has already stored shareData, this -9 reaches Unity or the web
                // listener carrying this share's id and type. An unlisted type gives a null key,
                // HashMap.get(null) returns null, and it also lands here.
                shareCallback(-9, "not support");
            }
        }).start();
    }


    /**
     * openId, zoneId and roleId each stay null when there is no login result or no game data, and
     * they are passed to resourceEntry as null.
     */
    private void shareWithScene(ShareData shareData) {
        String openId = null;
        String zoneId = null;
        String roleId = null;

        AuthLoginResult authLoginResult = PCUser.getInstance().getAuth();
        if (authLoginResult != null) {
            openId = authLoginResult.getNid();
        }

        GameData gameData = GameUtil.getInstance().getGameData();
        if (gameData != null) {
            zoneId = gameData.getZoneId();
            roleId = gameData.getRoleId();
        }
        Call<MediaControlResponse> call = RetrofitClient.create(ResourceApi.class).resourceEntry(shareData.sceneCode, false, openId, zoneId, roleId, 2);
        // The request is asynchronous; share returns at once and the whole outcome is decided in
        // the callbacks below.
        call.enqueue(new Callback<MediaControlResponse>() {
            @Override
            public void onResponse(Call<MediaControlResponse> call, Response<MediaControlResponse> response) {
                // Outcomes: a null body gives -1 "server error" and clears the scene flag; an
                // empty or null list gives -1; no matching channel gives -9; a match leads on to
                // the platform share. Only the first list entry is used.
                if (response.body() != null) {
                    if (response.body().list == null || response.body().list.isEmpty()) {
                        // An empty list means no scene is configured, which is reported as -1. A
                        // null body is reported as a server error.
                        DALREMEX.getInstance().sendCB2Unity("papersdk://api/share", new BaseResult(-1, "Missing platform scene channel configuration"));
                        return;
                    }
                    MediaControlData mediaControlData = response.body().list.get(0);
                    String strategyContentStr = mediaControlData.strategy_content;
                    Gson gson = new Gson();
                    // strategy_content holds a JSON string that is parsed again here into
                    // StrategyContent.
                    StrategyContent strategyContent = gson.fromJson(strategyContentStr, StrategyContent.class);
                    SocialMediaContent targetSocialMediaContent = null;
                    for (SocialMediaContent socialMediaContent : strategyContent.socialMediaContent) {
                        // The server entry's key is mediaChannel, interactionType and
                        // interactionParamType joined by underscores; for the fields "A", "B" and
                        // "C" it is "A_B_C", compared with the caller's mediaChannel. The loop
                        // does not break, so the last matching entry wins.
                        String mediaChannelFromServer = socialMediaContent.mediaChannel + "_" + socialMediaContent.interactionType + "_" + socialMediaContent.interactionParamType;
                        if (TextUtils.equals(mediaChannelFromServer, shareData.mediaChannel)) {
                            targetSocialMediaContent = socialMediaContent;
                        }
                    }
                    if (targetSocialMediaContent != null) {
                        // The URL is rewritten only when both the server's aCode and the share's
                        // web URL are non-empty.
                        if (!TextUtils.isEmpty(mediaControlData.aCode) && !TextUtils.isEmpty(shareData.getWebUrl())) {
                            if (shareData.getWebUrl().contains("?")) {
                                Uri uri = Uri.parse(shareData.getWebUrl());
                                String pre = shareData.getWebUrl().split("\\?")[0];
                                StringBuilder sb = new StringBuilder();
                                sb.append(pre);
                                sb.append("?");
                                for (String name : uri.getQueryParameterNames()) {
                                    if (!"a_code".equals(name)) {
                                        sb.append(Uri.encode(name));
                                        sb.append("=");
                                        sb.append(Uri.encode(uri.getQueryParameter(name)));
                                        sb.append("&");
                                    }
                                }
                                sb.append("a_code=");
                                sb.append(mediaControlData.aCode);
                                if (uri.getEncodedFragment() != null) {
                                    sb.append("#");
                                    sb.append(uri.getEncodedFragment());
                                }
                                String newUrl = sb.toString();
                                shareData.setWebUrl(newUrl);
                                targetUrl = newUrl;
                            } else {
                                String newUrl = shareData.getWebUrl() + "?a_code=" + mediaControlData.aCode;
                                shareData.setWebUrl(newUrl);
                                targetUrl = newUrl;
                            }
                        }
                        // targetUrl is then set to the current web URL whether or not it was
                        // rewritten; with an empty URL it keeps its previous value.
                        if (!TextUtils.isEmpty(shareData.getWebUrl())) {
                            targetUrl = shareData.getWebUrl();
                        }

                        // The tracking fields are stored before the platform share starts, so that
                        // the later sendShareLog from a plugin callback or the resume hook reports
                        // this scene.
                        entryStrategyId = response.body().list.get(0).entry_strategy_id;
                        entryCode = response.body().list.get(0).entry_code;
                        aCode = response.body().list.get(0).aCode;
                        mediaChannel = shareData.mediaChannel;
                        sceneCode = shareData.sceneCode;
                        // Called from the Retrofit callback; shareOnPlatform starts its own thread
                        // for the plugin call.
                        shareOnPlatform(shareData);
                    } else {
                        DALREMEX.getInstance().sendCB2Unity("papersdk://api/share", new BaseResult(-9, "Missing platform scene channel configuration"));
                    }
                } else {
                    isSharingWithScene = false;
                    DALREMEX.getInstance().sendCB2Unity("papersdk://api/share", new BaseResult(-1, "server error"));
                }
            }

            @Override
            public void onFailure(Call<MediaControlResponse> call, Throwable t) {
                // A transport failure is reported as -1 "server error", the same code as a null
                // body.
                DALREMEX.getInstance().sendCB2Unity("papersdk://api/share", new BaseResult(-1, "server error"));
            }

        });
    }


    /**
     * web分享
     *
     * @param shareData
     * @param listener
     */
    public synchronized void webShare(ShareData shareData, PCShare.ShareListener listener) {
        // Marks the share as a web share so that shareCallback sends the result to mShareListener
        // through handleWebShare instead of to Unity.
        shareData.setWebShare(true);
        // Stored before either route starts; a later webShare replaces a listener that has not yet
        // been called.
        mShareListener = listener;
        // Same scene condition as share, without the reflective field probe.
        if (!TextUtils.isEmpty(shareData.mediaChannel) && !TextUtils.isEmpty(shareData.sceneCode)) {
            isSharingWithScene = true;
            injectType(shareData);
            shareWithScene(shareData);
        } else {
            mShareData = shareData;
            shareOnPlatform(shareData);
        }
    }

    /**
     * Maps the numeric share type to a plugin key and records shareData as the pending share. An
     * unlisted type returns null, which no plugin in shareMap is stored under.
     */
    private synchronized ShareTypeParams getType(ShareData shareData) {
        PGLog.d(String.format("ShareTypeParams type: %s webShare: %s", shareData.getType(), shareData.isWebShare()));
        mShareData = shareData;

        // For example type 23 gives WB, type 20 gives QQ and type 27 gives XHS.
        switch (shareData.getType()) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 22:
                return ShareTypeParams.WX;
            case 6:
            case 7:
            case 23:
                return ShareTypeParams.WB;
            case 8:
            case 9:
            case 10:
            case 20:
            case 21:
                return ShareTypeParams.QQ;
            case 11:
            case 12:
            case 17:
                return ShareTypeParams.Facebook;
            case 13:
            case 14:
            case 15:
            case 16:
            case 18:
            case 19:
                return ShareTypeParams.Social;
            case 24:
            case 25:
            case 26:
                return ShareTypeParams.Twitter;
            case 27:
                return ShareTypeParams.XHS;
            default:
                return null;
        }
    }

    /**
     * Each enum constant's invokeName is used as a class name, loaded and created through its
     * no-argument constructor. A constant whose class is missing or cannot be created is skipped
     * after printing the stack trace, so shareMap holds only plugins that loaded.
     */
    private void setShareMap() {
        for (ShareTypeParams share : ShareTypeParams.values()) {
            try {
                Class<?> clz = Class.forName(share.invokeName);
                IPluginShare pShare = (IPluginShare) clz.newInstance();
                shareMap.put(share, pShare);
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }

    /**
     * Plugin init outcomes are ignored; initSDK does not wait for them.
     */
    @Override
    public void onInitSuccess() {

    }

    @Override
    public void onInitFailed(int code, String msg) {

    }

    /**
     * Clears the scene flag, emits a tracking event with result 1, then reports ret 0 with the
     * plugin's message for the pending share.
     */
    @Override
    public void onShareSuccess(int code, String msg) {
        isSharingWithScene = false;
        sendShareLog(1);
        shareCallback(0, msg);
    }

    @Override
    public void onShareFailed(int code, String msg) {
        isSharingWithScene = false;
        sendShareLog(0);
        shareCallback(code, msg);
    }

    @Override
    public void onReport(int type, String name, String routerName, String result, String extra, String content) {
        // Forwards a plugin router event to TLog as "SDKRouterEvent": type becomes eventValue3,
        // name eventValue7 and content eventValue9. The event is cached with the SdkRouterEvent
        // cache type before reporting.
        TLogCompat.newBuilder("SDKRouterEvent")
                .setParameter("eventValue3", type)
                .setParameter("eventValue7", name)
                .setParameter("routerName", routerName)
                .setParameter("eventResult", result)
                .setParameter("extra", extra)
                .setParameter("eventValue9", content)
                .cache(true)
                .setCacheType(TLogConfig.TLogType_SdkRouterEvent)
                .create().reportTLog();

    }

    /**
     * Shares the instance lock with getType, webShare and the assignment in shareOnPlatform.
     * Reports the pending share once, then clears it. A web share whose listener is already gone
     * falls through to the Unity callback.
     */
    private synchronized void shareCallback(int ret, String msg) {

        PGLog.d(String.format("shareCallback ret:%s msg:%s", ret, msg));
        if (mShareData != null) {
            ShareResult sr = new ShareResult();
            sr.setRet(ret);
            sr.setMsg(msg);
            sr.setShareId(mShareData.getShareId());
            sr.setType(mShareData.getType());

            if (mShareData.isWebShare() && mShareListener != null) {
                handleWebShare(mShareData.getHandleId(), sr);
            } else {
                DALREMEX.getInstance().sendCB2Unity("papersdk://api/share", sr);
            }

            mShareData = null;
        }

        // The follow answer is independent of the share part and is sent even when no share is
        // pending.
        if (following) {
            DALREMEX.getInstance().sendCB2Unity("papersdk://api/share/follow", new BaseResult(0, "follow back"));
            following = false;
        }
    }

    /**
     * 跟随关注
     *
     * @param type
     * @param wbPage
     * @param biliId
     * @param wbUid
     * @param uid
     */
    public void follow(int type, String wbPage, String biliId, String wbUid, String uid) {
        // This overload always takes the type-based follow route.
        PGLog.d(String.format("follow type = %s wbPage = %s  biliId = %s  wbUid = %s  uid = %s ", type, wbPage, biliId, wbUid, uid));
        followWithType(type, wbPage, biliId, wbUid, uid);
    }

    public void follow(int type, String wbPage, String biliId, String wbUid, String uid, String mediaCode, String sceneCode) {
        PGLog.d(String.format("follow type = %s wbPage = %s  biliId = %s  wbUid = %s  uid = %s ", type, wbPage, biliId, wbUid, uid));
        // The scene route needs both mediaCode and sceneCode; wbUid is then used only to pick
        // among Weibo-prefixed entries.
        if (!TextUtils.isEmpty(mediaCode) && !TextUtils.isEmpty(sceneCode)) {
            followWithScene(mediaCode, sceneCode, wbUid);
        } else {
            followWithType(type, wbPage, biliId, wbUid, uid);
        }
    }

    /**
     * Sends the same resource-entry request as shareWithScene, but answers on the follow URI and
     * launches a page instead of sharing.
     */
    private void followWithScene(String mediaCode, String sceneCode, String wbUid) {
        String openId = null;
        String zoneId = null;
        String roleId = null;

        AuthLoginResult authLoginResult = PCUser.getInstance().getAuth();
        if (authLoginResult != null) {
            openId = authLoginResult.getNid();
        }

        GameData gameData = GameUtil.getInstance().getGameData();
        if (gameData != null) {
            zoneId = gameData.getZoneId();
            roleId = gameData.getRoleId();
        }
        Call<MediaControlResponse> call = RetrofitClient.create(ResourceApi.class).resourceEntry(sceneCode, false, openId, zoneId, roleId, 2);
        call.enqueue(new Callback<MediaControlResponse>() {
            @Override
            public void onResponse(Call<MediaControlResponse> call, Response<MediaControlResponse> response) {
                if (response.body() != null) {
                    if (response.body().list == null || response.body().list.isEmpty()) {
                        DALREMEX.getInstance().sendCB2Unity("papersdk://api/share/follow", new BaseResult(-1, "Missing platform scene channel configuration"));
                        return;
                    }
                    String strategyContentStr = response.body().list.get(0).strategy_content;
                    Gson gson = new Gson();
                    StrategyContent strategyContent = gson.fromJson(strategyContentStr, StrategyContent.class);
                    SocialMediaContent targetSocialMediaContent = null;
                    // For a mediaCode starting with "Weibo", an entry matches when its channel
                    // equals mediaCode and its schema URL or deep link contains wbUid. Otherwise
                    // the channel must equal mediaCode and activeUrl must be present. The last
                    // match wins.
                    for (SocialMediaContent socialMediaContent : strategyContent.socialMediaContent) {
                        boolean match = true;
                        // 微博流程基于UID进行区分
                        if (mediaCode.startsWith("Weibo") && socialMediaContent.interactionParams != null && socialMediaContent.interactionParams.activeUrl != null) {
                            String activeSchemaUrl = socialMediaContent.interactionParams.activeUrl.activeSchemaUrl;
                            String deepLinkUrl = socialMediaContent.interactionParams.activeUrl.activeDeepLink;
                            match = (activeSchemaUrl != null && activeSchemaUrl.contains(wbUid)) || (deepLinkUrl != null && deepLinkUrl.contains(wbUid));
                            if (TextUtils.equals(socialMediaContent.mediaChannel, mediaCode) && match) {
                                targetSocialMediaContent = socialMediaContent;
                            }
                        } else if (TextUtils.equals(socialMediaContent.mediaChannel, mediaCode) && socialMediaContent.interactionParams != null && socialMediaContent.interactionParams.activeUrl != null) {
                            targetSocialMediaContent = socialMediaContent;
                        }
                    }
                    if (targetSocialMediaContent != null) {
                        // Set before the launch so that the shareCallback from the resume hook
                        // sends "follow back" once the user returns.
                        following = true;
                        String activeSchemaUrl = targetSocialMediaContent.interactionParams.activeUrl.activeSchemaUrl;
                        String deepLinkUrl = targetSocialMediaContent.interactionParams.activeUrl.activeDeepLink;
                        String targetUrl = null;
                        // Launch order: Weibo channels go to launchWeibo with the deep link;
                        // others try the schema URL when some activity resolves it, otherwise the
                        // deep link. targetUrl records which URL was attempted.
                        if (targetSocialMediaContent.mediaChannel.startsWith("Weibo")) {
                            targetUrl = deepLinkUrl;
                            launchWeibo(deepLinkUrl);
                        } else if (!TextUtils.isEmpty(activeSchemaUrl)) {
                            // 尝试SchemaURL
                            Intent schemaIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(activeSchemaUrl));
                            PackageManager packageManager = DALREMEX.getInstance().getActivity().getPackageManager();
                            // resolveActivity returns null when no installed activity handles the
                            // schema URL, and the deep link is used instead.
                            if (schemaIntent.resolveActivity(packageManager) != null) {
                                DALREMEX.getInstance().getActivity().startActivity(schemaIntent);
                                targetUrl = activeSchemaUrl;
                            } else {
                                // 尝试 activeDeepLink
                                launchWithUrl(deepLinkUrl);
                                targetUrl = deepLinkUrl;
                            }
                        } else {
                            launchWithUrl(deepLinkUrl);
                            targetUrl = deepLinkUrl;
                        }
                        // The follow log is sent right after the launch attempt with eventresult
                        // 1, using the first list entry's strategy id, entry code and aCode.
                        sendFollowLog(mediaCode, sceneCode, response.body().list.get(0).entry_strategy_id, response.body().list.get(0).entry_code, response.body().list.get(0).aCode, targetUrl);
                    } else {
                        DALREMEX.getInstance().sendCB2Unity("papersdk://api/share/follow", new BaseResult(-9, "Missing platform scene channel configuration"));
                    }
                } else {
                    DALREMEX.getInstance().sendCB2Unity("papersdk://api/share/follow", new BaseResult(-1, "server error"));
                }
            }

            @Override
            public void onFailure(Call<MediaControlResponse> call, Throwable t) {
                DALREMEX.getInstance().sendCB2Unity("papersdk://api/share/follow", new BaseResult(-1, "server error"));
            }

        });
    }

    private void launchWeibo(String deepLinkUrl) {
        // 拉微博UID
        boolean existsAPP = ToolUtil.isAPPInstalled("com.sina.weibo");
        if (!existsAPP) {
            if (TextUtils.isEmpty(deepLinkUrl)) {
                DALREMEX.getInstance().sendCB2Unity("papersdk://api/share/follow", new BaseResult(-4, "wbPage is empty"));
                return;
            }
            Uri uri = Uri.parse(deepLinkUrl);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            DALREMEX.getInstance().getActivity().startActivity(intent);
            return;
        }
        String[] split = deepLinkUrl.split("/");
        String uid = split[split.length - 1];
        activeWeibo(uid);
    }

    /**
     * Builds the extra JSON with a default Gson, which HTML-escapes characters such as = and & in
     * direct_url.
     */
    private void sendFollowLog(String mediaChannel, String sceneCode, int entryStrategyId, String entryCode, String aCode, String targetUrl) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("entry_strategy_id", entryStrategyId);
        jsonObject.addProperty("entry_code", entryCode);
        jsonObject.addProperty("a_code", aCode);

        jsonObject.addProperty("direct_url", targetUrl); //跳转到目标平台成功后的目标URL
        String jsonString = new Gson().toJson(jsonObject);

        Map<String, Object> context = new HashMap<>();
        context.put("modelname", "social_media"); // 模块名称
        context.put("pagename", sceneCode); // 页面名称 sceneCode
        context.put("actiontype", "request"); // 埋点内容 点击社媒渠道   request已请求跳转
        context.put("elementname", mediaChannel); // 渠道 mediaChannel
        context.put("timeOnpages", 0);  //页面停留时长
        context.put("eventresult", 1); //事件结果 / 埋点数据 成功1失败0
        context.put("extra", jsonString);  //针对此次埋点的扩展信息 （json格式）
        // Sent as a "ClientUIEvent" with a fixed module name, action "request" and result 1.
        DataTracker.track("ClientUIEvent", context);
    }

    /**
     * result is 1 for success and 0 for failure. Unlike sendFollowLog it uses the stored tracking
     * fields and resets them afterwards.
     */
    private void sendShareLog(int result) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("entry_strategy_id", entryStrategyId);
        jsonObject.addProperty("entry_code", entryCode);
        jsonObject.addProperty("a_code", aCode);

        jsonObject.addProperty("direct_url", targetUrl); //跳转到目标平台（面向用户）的目标URL

        // With HTML escaping disabled, the & and = in direct_url's query are written as they are.
        Gson gson = new GsonBuilder().disableHtmlEscaping().create();
        String jsonString = gson.toJson(jsonObject);

        Map<String, Object> context = new HashMap<>();
        context.put("modelname", "social_media"); // 模块名称
        context.put("pagename", sceneCode); // 页面名称 sceneCode
        context.put("actiontype", "request"); // 埋点内容 点击社媒渠道   request已请求跳转
        context.put("elementname", mediaChannel); // 渠道 mediaChannel
        context.put("timeOnpages", 0);  //页面停留时长
        context.put("eventresult", result); //事件结果 / 埋点数据 成功1失败0
        context.put("extra", jsonString);  //针对此次埋点的扩展信息 （json格式）
        DataTracker.track("ClientUIEvent", context);

        // The reset makes a later event without a new scene share carry blank fields instead of
        // the previous scene's values.
        entryStrategyId = 0;
        entryCode = "";
        aCode = "";
        targetUrl = "";
        mediaChannel = "";
        sceneCode = "";
    }

    /**
     * An empty URL is ignored without any callback; an exception from startActivity, such as no
     * handling activity, is reported as -1 on the wakeup URI.
     */
    private void launchWithUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        try {
            Intent deeplinkIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            DALREMEX.getInstance().getActivity().startActivity(deeplinkIntent);
        } catch (Exception e) {
            DALREMEX.getInstance().sendCB2Unity("papersdk://api/share/wakeup", new BaseResult(-1, e.getMessage()));
        }
    }

    /***
     * 唤起第三方应用
     * @param type
     * @param qqKey
     */
    public void openApp(final int type, final String qqKey) {
        // Result codes on the wakeup URI: 0 launched, -3 app not installed, -4 missing key or
        // unknown type, -1 start failure. Types 1 and 2 start the package's launch intent; type 3
        // appends qqKey to a fixed encoded URL and starts it.
        PGLog.d("openApp type = " + type + "  key = " + qqKey);
        switch (type) {
            case 1:
                boolean existWX = ToolUtil.isAPPInstalled("com.tencent.mm");
                if (!existWX) {
                    DALREMEX.getInstance().sendCB2Unity("papersdk://api/share/wakeup", new BaseResult(-3, "未安装微信"));
                    return;
                }
                // The install check just above comes first, so the package has a launch intent to
                // start.
                Intent intent = DALREMEX.getInstance().getActivity().getPackageManager()
                        .getLaunchIntentForPackage("com.tencent.mm");
                DALREMEX.getInstance().getActivity().startActivity(intent);
                DALREMEX.getInstance().sendCB2Unity("papersdk://api/share/wakeup", new BaseResult(0, ""));
                break;
            case 2:
                boolean existQQ = ToolUtil.isAPPInstalled("com.tencent.mobileqq");
                if (!existQQ) {
                    DALREMEX.getInstance().sendCB2Unity("papersdk://api/share/wakeup", new BaseResult(-3, "未安装QQ"));
                    return;
                }
                Intent it = DALREMEX.getInstance().getActivity().getPackageManager()
                        .getLaunchIntentForPackage("com.tencent.mobileqq");

                DALREMEX.getInstance().getActivity().startActivity(it);
                DALREMEX.getInstance().sendCB2Unity("papersdk://api/share/wakeup", new BaseResult(0, ""));
                break;
            case 3:
                boolean existDYQQ = ToolUtil.isAPPInstalled("com.tencent.mobileqq");
                if (!existDYQQ) {
                    DALREMEX.getInstance().sendCB2Unity("papersdk://api/share/wakeup", new BaseResult(-3, "未安装QQ"));
                    return;
                }
                if (TextUtils.isEmpty(qqKey)) {
                    DALREMEX.getInstance().sendCB2Unity("papersdk://api/share/wakeup", new BaseResult(-4, "qqKey is null"));
                    return;
                }
                Intent it1 = new Intent();
                String qqDyUrl = "mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26jump_from%3Dwebapi%26k%3D" + qqKey;
                it1.setData(Uri.parse(qqDyUrl));
                // Only type 3 guards startActivity, reporting the exception message with -1.
                try {
                    DALREMEX.getInstance().getActivity().startActivity(it1);
                    DALREMEX.getInstance().sendCB2Unity("papersdk://api/share/wakeup", new BaseResult(0, ""));
                } catch (Exception e) {
                    DALREMEX.getInstance().sendCB2Unity("papersdk://api/share/wakeup", new BaseResult(-1, e.getMessage()));
                }
                break;

            default:
                DALREMEX.getInstance().sendCB2Unity("papersdk://api/share/wakeup", new BaseResult(-4, "type error"));
                break;

        }

    }

    /**
     * Passes the result to the listener once and then drops it, so a second result for the same
     * share goes nowhere here.
     */
    public void handleWebShare(String handleId, ShareResult sr) {
        if (mShareListener != null) {
            mShareListener.result(handleId, sr);
            mShareListener = null;
        }
    }

    /**
     * Maps type 0 to 10 to a package name, with 2 and 3 naming the same one; any other type gives
     * -4. A known type answers {"ret":0,"response":1} when the package is installed and 0
     * otherwise.
     */
    public void appInstall(int type) {
        PGLog.d("appInstall  type= " + type);
        String packagename = "";
        switch (type) {
            case 0:
                packagename = "com.tencent.mm";
                break;
            case 1:
                packagename = "com.sina.weibo";
                break;
            case 2:
                packagename = "com.tencent.mobileqq";
                break;
            case 3:
                packagename = "com.tencent.mobileqq";
                break;
            case 4:
                packagename = "com.facebook.katana";
                break;
            case 5:
                packagename = "com.instagram.android";
                break;
            case 6:
                packagename = "jp.naver.line.android";
                break;
            case 7:
                packagename = "com.twitter.android";
                break;
            case 8:
                packagename = "com.xingin.xhs";
                break;
            case 9:
                packagename = "com.ss.android.ugc.aweme";
                break;
            case 10:
                packagename = "tv.danmaku.bili";
                break;

            default:
                break;
        }
        if (TextUtils.isEmpty(packagename)) {
            DALREMEX.getInstance().sendCB2Unity("papersdk://api/share/install", new BaseResult(-4, "type error"));
            return;
        }
        // Unlike the other callbacks, this answer is built with fastjson and sent as a JSON string
        // instead of a BaseResult.
        JSONObject jo = new JSONObject();
        jo.put("ret", 0);
        jo.put("response", ToolUtil.isAPPInstalled(packagename) ? 1 : 0);
        DALREMEX.getInstance().sendCB2Unity("papersdk://api/share/install", jo.toJSONString());
    }

    /**
     * Type 1 opens a profile in the app package com.sina.weibo or in a viewer, 2 uses biliId, 3
     * and 4 use uid with a profile URL prefix; any other type gives -4.
     */
    private void followWithType(int type, String wbPage, String biliId, String wbUid, String uid) {

        switch (type) {
            case 1:
                // 拉微博UID
                boolean existsAPP = ToolUtil.isAPPInstalled("com.sina.weibo");
                // Without the app, wbPage is opened in whatever handles it; with the app,
                // activeWeibo opens the profile of wbUid. following is set on both paths before
                // the launch.
                if (!existsAPP) {
                    if (TextUtils.isEmpty(wbPage)) {
                        DALREMEX.getInstance().sendCB2Unity("papersdk://api/share/follow", new BaseResult(-4, "wbPage is empty"));
                        return;
                    }
                    following = true;
                    Uri uri = Uri.parse(wbPage);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    DALREMEX.getInstance().getActivity().startActivity(intent);
                    return;
                }
                following = true;
                activeWeibo(wbUid);
                break;
            case 2:
                if (TextUtils.isEmpty(biliId)) {
                    DALREMEX.getInstance().sendCB2Unity("papersdk://api/share/follow", new BaseResult(-4, "BiliId is empty"));
                    return;
                }
                try {
                    following = true;
                    // 唤起BILI
                    Uri uri = Uri.parse((ToolUtil.isAPPInstalled("tv.danmaku.bili") ?
                            "bilibili://space/" + biliId : "https://space.bilibili.com/" + biliId));
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    DALREMEX.getInstance().getActivity().startActivity(intent);
                } catch (Exception e) {
                    DALREMEX.getInstance().sendCB2Unity("papersdk://api/share/follow", new BaseResult(-1, e.getMessage()));
                }
                break;
            case 3:
                if (TextUtils.isEmpty(uid)) {
                    DALREMEX.getInstance().sendCB2Unity("papersdk://api/share/follow", new BaseResult(-4, ERROR_UID_EMPTY));
                    return;
                }
                // The app must be installed before launching, and following is set only when
                // launchPageByUrl reports success; otherwise -4 "launch page error".
                if (!ToolUtil.isAPPInstalled("com.ss.android.ugc.aweme")) {
                    DALREMEX.getInstance().sendCB2Unity("papersdk://api/share/follow", new BaseResult(-3, ERROR_APP_NOT_INSTALLED));
                    return;
                }
                boolean result = ToolUtil.launchPageByUrl(DY_PROFILE_URL + uid);
                if (result) {
                    following = true;
                } else {
                    DALREMEX.getInstance().sendCB2Unity("papersdk://api/share/follow", new BaseResult(-4, ERROR_LAUNCH));
                }
                break;
            case 4:
                if (TextUtils.isEmpty(uid)) {
                    DALREMEX.getInstance().sendCB2Unity("papersdk://api/share/follow", new BaseResult(-4, ERROR_UID_EMPTY));
                    return;
                }
                // Same checks as case 3, but against the package com.xingin.xhs and the XHS
                // profile prefix.
                if (!ToolUtil.isAPPInstalled("com.xingin.xhs")) {
                    DALREMEX.getInstance().sendCB2Unity("papersdk://api/share/follow", new BaseResult(-3, ERROR_APP_NOT_INSTALLED));
                    return;
                }
                boolean result_xhs = ToolUtil.launchPageByUrl(XHS_PROFILE_URL + uid);
                if (result_xhs) {
                    following = true;
                } else {
                    DALREMEX.getInstance().sendCB2Unity("papersdk://api/share/follow", new BaseResult(-4, ERROR_LAUNCH));
                }
                break;
            default:
                DALREMEX.getInstance().sendCB2Unity("papersdk://api/share/follow", new BaseResult(-4, "type error"));
                break;

        }
    }

    private void activeWeibo(String wbUid) {
        try {
            Intent wbIntent = new Intent();
            ComponentName cmp = new ComponentName("com.sina.weibo", "com.sina.weibo.page.ProfileInfoActivity");

            wbIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            wbIntent.setComponent(cmp);
            wbIntent.putExtra("uid", wbUid);
            DALREMEX.getInstance().getActivity().startActivity(wbIntent);
        } catch (Exception e) {
            String weiboUrl = "sinaweibo://userinfo?uid=" + wbUid;
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(weiboUrl));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            DALREMEX.getInstance().getActivity().startActivity(intent);
        }
    }


};
