/*
 * Holds static entry points that the game calls by route URL with a JSON body, and that answer by
 * sending a result back under a route key through DALREMEX.sendCB2Unity. router is the dispatcher:
 * it replaces an empty body with "{}", lets RouterHelper intercept, hands the pair to RouterGen,
 * and turns an exception thrown during dispatch into a ret -4 reply. Most handlers parse the body
 * with fastjson and ParseTypeUtils and pass the fields on to the PCUser, PCPay, PCShare, PCPush or
 * PCAnalyse singletons. Some load optional modules by class name through reflection and reply -9
 * "not support" when the class is absent. initConfig sets up the client id, key, region, language,
 * request base URL and plugins that the other handlers later read through DALREMEX and PCPrefer.
 */
package com.beltador.gamelib;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.beltador.eki_library.log.PGLog;
import com.beltador.eki_library.model.networkTool.RetrofitClient;
import com.beltador.eki_library.model.networkTool.SimpleRequestPoster;
import com.beltador.gamelib.Plugin.PCAnalyse;
import com.beltador.gamelib.Plugin.PCPay;
import com.beltador.gamelib.Plugin.PCPush;
import com.beltador.gamelib.Plugin.PCShare;
import com.beltador.gamelib.Plugin.PCUser;
import com.beltador.gamelib.Plugin.PluginFactory;
import com.beltador.gamelib.Plugin.PluginManager;
import com.beltador.gamelib.Plugin.base.ICallback;
import com.beltador.gamelib.callback.factory.LifecycleFactory;
import com.beltador.gamelib.constant.JsonParams;
import com.beltador.gamelib.model.api.UserApi;
import com.beltador.gamelib.model.api.YouthApi;
import com.beltador.gamelib.model.bean.AuthLoginResult;
import com.beltador.gamelib.model.bean.BaseEntity;
import com.beltador.gamelib.model.bean.BaseSvrResult;
import com.beltador.gamelib.model.bean.GameData;
import com.beltador.gamelib.model.bean.GuestCheckResult;
import com.beltador.gamelib.model.bean.PayData;
import com.beltador.gamelib.model.bean.ProductData;
import com.beltador.gamelib.model.bean.ShareData;
import com.beltador.gamelib.model.bean.UiConfigEntity;
import com.beltador.gamelib.model.bean.request.Compliance;
import com.beltador.gamelib.model.bean.result.BaseResult;
import com.beltador.gamelib.model.bean.result.HasGuestResult;
import com.beltador.gamelib.model.bean.result.RefreshTokenResult;
import com.beltador.gamelib.model.bean.result.YouthResult;
import com.beltador.gamelib.permission.CheckPermissionMultiResult;
import com.beltador.gamelib.permission.CheckPermissionResult;
import com.beltador.gamelib.permission.ICheckPermissionCallback;
import com.beltador.gamelib.permission.ICheckPermissionMultiCallback;
import com.beltador.gamelib.permission.IPermissionGrantCallback;
import com.beltador.gamelib.permission.IPermissionGrantMultiCallback;
import com.beltador.gamelib.permission.PermissionProcessor;
import com.beltador.gamelib.router.interceptor.CallbackInterceptor;
import com.beltador.gamelib.router.interceptor.CheckLoginInterceptor;
import com.beltador.gamelib.router.interceptor.RouterCallback;
import com.beltador.gamelib.sdk.Sdk;
import com.beltador.gamelib.ui.dialog.NetworkDiagnosisDialog;
import com.beltador.gamelib.ui.webview.OpenWebParams;
import com.beltador.gamelib.ui.webview.WebManager;
import com.beltador.gamelib.ui.webview.WebviewActivity;
import com.beltador.gamelib.utils.AppUtil;
import com.beltador.gamelib.utils.CompatUtil;
import com.beltador.gamelib.utils.CurrencyUtil;
import com.beltador.gamelib.utils.DeviceInfoUtils;
import com.beltador.gamelib.utils.Jwt;
import com.beltador.gamelib.utils.LanguageUtils;
import com.beltador.gamelib.utils.MainThreadUtil;
import com.beltador.gamelib.utils.ParseTypeUtils;
import com.beltador.gamelib.utils.PcActivityManager;
import com.beltador.gamelib.utils.PermissionUtils;
import com.beltador.gamelib.utils.Results;
import com.beltador.gamelib.utils.RetrofitClientManager;
import com.beltador.gamelib.utils.RouterHelper;
import com.beltador.gamelib.utils.StringUtils;
import com.beltador.gamelib.utils.logcat.LogcatUtils;
import com.beltador.gamelib.utils.rationale.Rationale;
import com.beltador.gamelib.utils.tlog.ActiveEventLooper;
import com.beltador.gamelib.utils.tlog.TlogInitializer;
import com.beltador.gamelib.utils.tlog.TLogEvent;
import com.talrarex.router.RouterGen;
import com.dalmeto.sdk.core.XServiceManager;
import com.dalmeto.sdk.push.api.local.ILocalNotification;
import com.dalmeto.sdk.push.api.local.NotificationCallback;
import com.beltador.tracking.CacheType;
import com.beltador.tracking.TlogReporter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PCRouter {
    /**
     * Sends a ret -9 result under the given route key; the second argument is not read.
     * String.valueOf turns a null route into the text "null", so router's null-URL case still
     * produces a callback keyed "null".
     */
    public static void routerError(String at,String ct){
        BaseResult result=new BaseResult();
        result.setRet(-9);
        result.setMsg("router error, please check");
        DALREMEX.getInstance().sendCB2Unity(String.valueOf(at),result);
    }

    /**
     * 为该路由注册回调后再执行路由。
     */
    public static void router(String router, String params, RouterCallback callback){
        // The callback is registered before dispatch, so it is already in place when the route
        // runs and replies.
        CallbackInterceptor.asCallback(router,callback);
        router(router,params);
    }

    public static void initConfig(String params){
        // If the host app skipped Sdk.attachBaseContext or Sdk.onCreate, both are run here with
        // the application, and a cached failure event records which was missing; for example,
        // attach done but onCreate skipped gives extra "attachBaseContext=true,onCreate=false".
        boolean isAttach = Sdk.isBaseContextAttached();
        boolean isCreate = Sdk.isOnCreated();
        if (!isAttach || !isCreate) {
            Application application = DALREMEX.getInstance().getApplication();
            Sdk.attachBaseContext(application, application);
            Sdk.onCreate(application);
            String extra = String.format("attachBaseContext=%s,onCreate=%s", isAttach, isCreate);
            TLogEvent.newBuilder("SDKRouterEvent").setParameter("eventResult", "fail").setParameter("eventValue7", "Exception")
                .setParameter("extra", extra).cache(true).setCacheType(CacheType.ROUTER_EVENT).create().reportTLog();
        }
        // The previous init result is cleared first, so this call's initCallback is the one that
        // is reported.
        DALREMEX.getInstance().clearInitResult();
        // clientId must be a decimal integer string: Integer.valueOf throws NumberFormatException
        // for null or for text such as "abc", and that exception ends the method before any init
        // callback is sent.
        JSONObject obj = JSON.parseObject(params);
        String apiUrl = ParseTypeUtils.getString(obj, "apiUrl");
        String clientId = ParseTypeUtils.getString(obj, "clientId");
        String clientKey = ParseTypeUtils.getString(obj, "clientKey");
        DALREMEX.getInstance().setClientId(Integer.valueOf(clientId));
        DALREMEX.getInstance().setClientKey(clientKey);
        String region = ParseTypeUtils.getString(obj, "region", true);
        DALREMEX.getInstance().setRegion(region);
        // There are three cases. A valid languageType applies that language. An invalid one
        // replies -4 and returns before the base URL, plugins and config fetch are set up. A
        // missing key calls the two-argument setLanguage overload with true.
        if (obj.containsKey("languageType")) {
            int languageType = ParseTypeUtils.getInt(obj, "languageType");
            if (LanguageUtils.typeValid(languageType)) {
                LanguageUtils.setLanguage(DALREMEX.getInstance().getActivity(), languageType);
            } else {
                DALREMEX.getInstance().initCallback(-4, "languageType not support");
                // No URL is set on this path, so the stored result is sent to the game now.
                DALREMEX.getInstance().setSetUrl(false);
                return;
            }
        } else {
            LanguageUtils.setLanguage(DALREMEX.getInstance().getActivity(), true);
        }
        // The listener is added only after the language check has passed, so the early -4 return
        // leaves no listener behind.
        DALREMEX.getInstance().addActivityLifeCycleListener(LifecycleFactory.createSetLanguageListener());

        // The base URL is set before the plugin, log and config steps below, so requests created
        // through RetrofitClient from here on use apiUrl. The debug flag also turns request
        // logging on or off.
        RetrofitClient.init(apiUrl);
        RetrofitClientManager.setRecordRequestLog(DALREMEX.getInstance().isDebugMode());
        // Every plugin except the analytics one starts first. The analytics one starts only after
        // the log dependencies are initialised and the URL flag is set.
        PluginManager.init(PluginManager.ALL - PluginManager.ANALYSE);
        // The order here matters: the log dependencies are set up and setSetUrl(true) is called
        // between the two PluginManager.init calls, and the analytics plugin is initialised only
        // after both.
        TlogInitializer.initDependencies();
        DALREMEX.getInstance().setSetUrl(true);
        PluginManager.init(PluginManager.ANALYSE);
        // The analytics plugin hands its active-event parameters to ActiveEventLooper.
        // prepareReport is called after fetchServerConfig, so the looper can report once its
        // parameters arrive.
        PCAnalyse.getInstance().onActiveEvent(new ICallback() {
            @Override
            public void callback(Map<String, Object> params) {
                ActiveEventLooper.getInstance().onParamsPrepared(params);
            }
        });
        DALREMEX.getInstance().fetchServerConfig();
        ActiveEventLooper.getInstance().prepareReport();
        // On the repacked path this method sends no init callback at all; the game gets no init
        // result from here.
        if (!PluginFactory.getInstance().isRePack()) {
            //只有未重打包时才回调成功
            DALREMEX.getInstance().initCallback(0, "unrepack");
        }
    }

    /**
     * Loads the face class by name and calls its static no-argument verify; params is not read. A
     * missing class replies -9. Any other failure replies -1 with the cause's message, which for
     * an InvocationTargetException is the exception thrown inside verify.
     */
    public static void faceVerify(String params){
        try {
            Class clazz = Class.forName("com.beltador.face.AliFace");
            Method method = clazz.getMethod("verify");
            method.invoke(null);
        } catch (Exception e){
            e.printStackTrace();
            if (e instanceof ClassNotFoundException) {
                DALREMEX.getInstance().sendCB2Unity("papersdk://api/account/youth/faceverify", new BaseResult(-9, "not support"));
            } else {
                DALREMEX.getInstance().sendCB2Unity("papersdk://api/account/youth/faceverify", new BaseResult(-1, e.getCause().getMessage()));
            }
        }
    }

    /**
     * The optional setDebug call is made first and any failure there is only printed. The upload
     * itself receives params and callbackURL unchanged.
     */
    public static void uploadOss(String params, String callbackURL) {
        try {
            Class clazz = Class.forName("com.beltador.oss.OssRoute");
            try {
                Method setDebugMethod = clazz.getMethod("setDebug", boolean.class);
                setDebugMethod.invoke(null, DALREMEX.getInstance().isDebugMode());
            } catch (Exception e) {
                e.printStackTrace();
            }
            Method method = clazz.getMethod("upload", String.class, String.class);
            method.invoke(null, params, callbackURL);
        } catch (Exception e) {
            // Unlike the other reflective handlers, every failure here, including a missing class,
            // is rethrown as a RuntimeException to the caller instead of being answered with a
            // callback.
            throw new RuntimeException(e);
        }
    }

    /**
     * Returns true only for a non-null empty string; null returns false. checkLogin relies on this
     * to treat a missing field (null, filled from the stored login) differently from a field sent
     * as "".
     */
    private static boolean isEmpty(String value) {
        return value != null && value.isEmpty();
    }

    /**
     * Checks a login against the server using nid and token from the body, or from the stored
     * login when the body omits them, and relays the raw server reply.
     */
    public static void checkLogin(String url, String body) {
        JsonParams param = JsonParams.of(body);
        String nid = param.getString("nid");
        String token = param.getString("token");
        // Only fields that were present but empty fail here. For {"nid":"","token":"t"},
        // isEmpty(nid) is true and the reply is -4.
        if (isEmpty(nid) || isEmpty(token)) {
            // nid is checked first, so the message names "token" only when nid is non-empty; for
            // {"nid":"","token":""} the message names nid.
            DALREMEX.getInstance().sendCB2Unity(url, Results.defaultError(-4, (!isEmpty(nid) ? "token" : "nid") + "为空"));
            return;
        }
        // For a body of {}, both fields are null and both are taken from getAuth. If there is no
        // stored login they stay null and the next check replies -1.
        AuthLoginResult authLoginResult = PCUser.getInstance().getAuth();
        if (authLoginResult != null) {
            if (nid == null) nid = authLoginResult.getNid();
            if (token == null) token = authLoginResult.getToken();
        }
        if (nid == null || token == null) {
            DALREMEX.getInstance().sendCB2Unity(url, Results.defaultError(-1, "未登录"));
            return;
        }

        // The request is committed through SimpleRequestPoster. On success, the whole response
        // object is serialised to JSON and sent as is. On failure, the throwable is converted by
        // Results.defaultError.
        SimpleRequestPoster.commit(
            RetrofitClient.create(YouthApi.class).checkLoginRaw(nid, token, DALREMEX.getInstance().getAssembledRegion(), DeviceInfoUtils.getAndroidId(DALREMEX.getInstance().getApplication()), DALREMEX.getInstance().getRegion()),
            ret -> DALREMEX.getInstance().sendCB2Unity(url, JSON.toJSONString(ret)),
            e -> DALREMEX.getInstance().sendCB2Unity(url, Results.defaultError(e))
        );
    }

    /**
     * Central dispatcher. Every route arrives as a URL plus a JSON text, and any exception raised
     * while it runs is answered on the same URL instead of being thrown to the caller.
     */
    public static void router(String url, String p) {
        PGLog.d("url = " + url);
        if (url == null) {
            routerError(url,p);
            return;
        }
        // A null or empty body becomes "{}", so handlers that parse the body receive an empty
        // object instead of failing on empty text.
        if (TextUtils.isEmpty(p))
            p = "{}";
        try {
            // When RouterHelper reports that it handled the route, RouterGen is skipped entirely.
            if (RouterHelper.interceptBeforeRoute(url, p))
                return;
            RouterGen.router(url, p);
        } catch (Exception e) {
            // Exceptions from dispatch, such as a failed JSON parse inside a handler, are answered
            // with ret -4 and the exception message.
            PGLog.w(e);
            BaseResult result = new BaseResult();
            result.setRet(-4);
            result.setMsg(e.getMessage());
            // For a JSONException that has a cause which itself has a cause, the message of that
            // second-level cause replaces the outer message. For JSONException(A(B)), the reply
            // carries B's message.
            if (e instanceof JSONException && e.getCause() != null && e.getCause().getCause() != null) {
                result.setMsg(e.getCause().getCause().getMessage());
            }
            DALREMEX.getInstance().sendCB2Unity(url,result);
        }
    }

    /**
     * An unknown code replies -1 with a message like "code:XYZ unknown". A known code replies 0
     * with the detail object under "data".
     */
    public static void currencyDetail(String url, String params) {
        String code = ParseTypeUtils.getString(JSON.parseObject(params), "code");
        if (!CurrencyUtil.isCodeDefined(code)) {
            DALREMEX.getInstance().sendCB2Unity(url, Results.defaultError(-1, "code:" + code + " unknown"));
            return;
        }
        Object detail = CurrencyUtil.getCurrencyDetail(code);
        DALREMEX.getInstance().sendCB2Unity(url, Results.toJson(0, "", "data", detail));
    }

    /**
     * Calls the static getDeeplinkData of a class loaded by name. An empty string replies -1. Any
     * other result, including null (which is not a String), is sent with ret 0 under "data".
     */
    public static void deeplink(String params) {
        try {
            Class appFlyClass = Class.forName("com.beltador.oversea.impl.analyse.AppsFlyerAnalyse");
            Method method = appFlyClass.getMethod("getDeeplinkData");
            Object result = method.invoke(null);
            if (result instanceof String && TextUtils.isEmpty((String) result)) {
                DALREMEX.getInstance().sendCB2Unity("papersdk://api/track/appsflyer/deeplink", new BaseResult(-1, "empty deeplink data"));
                return;
            }
            // The reply is built as a raw JSONObject, so "data" keeps whatever type the reflective
            // call returned.
            JSONObject ret = new JSONObject();
            ret.put("ret", 0);
            ret.put("data", result);
            DALREMEX.getInstance().sendCB2Unity("papersdk://api/track/appsflyer/deeplink", ret.toJSONString());
        } catch (Exception e) {
            PGLog.w(e);
            if (e instanceof ClassNotFoundException) {
                DALREMEX.getInstance().sendCB2Unity("papersdk://api/track/appsflyer/deeplink", new BaseResult(-9, "not support"));
            } else {
                DALREMEX.getInstance().sendCB2Unity("papersdk://api/track/appsflyer/deeplink", new BaseResult(-1, e.getCause().getMessage()));
            }
        }
    }

    /**
     * Finds the install timestamp through up to three sources, stopping at the first non-zero one:
     * the stored preference, then the time in the cached client config, then the package's
     * firstInstallTime.
     */
    public static void sdkInfo(String url) {
        long installTimestamp = PCPrefer.getLong(PCPrefer.APP_FIRST_INSTALL, 0L);
        if (installTimestamp == 0L) {
            BaseSvrResult config = PCPrefer.getClientConfig();
            if (config != null) {
                installTimestamp = config.getTime();
            }
        }
        // firstInstallTime is in milliseconds and is divided by 1000; for example, 5000 ms becomes
        // 5. A NameNotFoundException leaves the value at 0.
        if (installTimestamp == 0L) {
            try {
                Context c = DALREMEX.getInstance().getApplication();
                PackageInfo packageInfo = c.getPackageManager().getPackageInfo(c.getPackageName(), 0);
                installTimestamp = packageInfo.firstInstallTime / 1000L;
            } catch (PackageManager.NameNotFoundException ignored) {
            }
        }
        // A non-zero result is written back, so later calls stop at the preference lookup. A value
        // of 0 is not stored, so those later calls try the other sources again.
        if (installTimestamp != 0L) {
            PCPrefer.setLong(PCPrefer.APP_FIRST_INSTALL, installTimestamp);
        }
        DALREMEX.getInstance().sendCB2Unity(url, Results.toJson(0, "", "installTimestamp", installTimestamp, "sdkVersion", DALREMEX.version()));
    }

    /**
     * The region is stored without any check; a missing "region" key passes null to setRegion, and
     * the reply is still success.
     */
    public static void updateGameRegion(String url, String body) {
        String region = ParseTypeUtils.getString(JSON.parseObject(body), "region");
        DALREMEX.getInstance().setRegion(region);
        DALREMEX.getInstance().sendCB2Unity(url, new BaseResult(0, "success"));
    }

    /**
     * The url argument is parsed as the JSON body. A missing "logSwitch" key reads as false
     * through getBooleanValue. The same flag drives both PGLog and request logging, and no reply
     * is sent.
     */
    public static void logSwitch(String url) {
        JSONObject object = JSON.parseObject(url);
        boolean logSwitch = object.getBooleanValue("logSwitch");
        PGLog.setDebugModel(logSwitch);
        RetrofitClientManager.setRecordRequestLog(logSwitch);
    }

    /**
     * The current activity is preferred, with the application as fallback. Only when both are null
     * does the reply report an error; otherwise LogcatUtils starts and the reply is success.
     */
    public static void logcat(String url, String body) {
        ContextWrapper c = DALREMEX.getInstance().getActivity();
        if (c == null) c = DALREMEX.getInstance().getApplication();
        if (c == null) {
            DALREMEX.getInstance().sendCB2Unity(url, Results.defaultError("context is null"));
            return;
        }
        LogcatUtils.init(c);
        DALREMEX.getInstance().sendCB2Unity(url, Results.success());
    }

    /**
     * Registration is delegated to the local-notification service, and both outcomes reply on the
     * register route.
     */
    public static void registerLocalPush(String params) {
        XServiceManager.getService(ILocalNotification.class).register(params, new NotificationCallback() {
            @Override
            public void onError(int errorCode, String errorMsg) {
                DALREMEX.getInstance().sendCB2Unity("papersdk://api/notification/register", new BaseResult(errorCode, errorMsg));
            }

            @Override
            public void onSuccess(JSONObject result) {
                // The success payload is built from Results.success with the result text and
                // converted to a JSONObject. Then every key of result is copied in with putAll,
                // replacing any key of the same name. ret can only be null if the conversion
                // yields no JSONObject.
                JSONObject ret = (JSONObject) JSON.toJSON(Results.success(result.toJSONString()));
                if (ret != null) ret.putAll(result);
                DALREMEX.getInstance().sendCB2Unity("papersdk://api/notification/register", JSON.toJSONString(ret));
            }
        });
    }

    /**
     * The "removeIds" value is passed to cancel as a single string, and the success reply is sent
     * right after the call, without a result from the service.
     */
    public static void cancelLocalPush(String params) {
        JSONObject json = JSON.parseObject(params);
        String localPushIds = ParseTypeUtils.getString(json, "removeIds");
        XServiceManager.getService(ILocalNotification.class).cancel(localPushIds);
        DALREMEX.getInstance().sendCB2Unity("papersdk://api/notification/removeWithIds", new BaseResult(0, ""));
    }

    /**
     * Replies 0 right after asking the service to cancel all local notifications.
     */
    public static void cancelAllLocalPush(String params) {
        XServiceManager.getService(ILocalNotification.class).cancelAll();
        DALREMEX.getInstance().sendCB2Unity("papersdk://api/notification/removeAll", new BaseResult(0, ""));
    }

    /**
     * Login routing has three cases. A body that parses to null, or one with no "accountType",
     * takes the default login. Type 3 takes the guest path. Any other type is passed to the typed
     * login.
     */
    public static void login(String params) {
        JSONObject jsonObject = JSON.parseObject(params);
        if (jsonObject == null || !jsonObject.containsKey("accountType")) {
            PCUser.getInstance().login();
            return;
        }
        int accountType = ParseTypeUtils.getInt(jsonObject, "accountType");
        if (accountType == 3) {
            GuestLogin();
        } else {
            PCUser.getInstance().login(accountType);
        }
    }

    public static void GuestLogin() {
        PCUser.getInstance().guestLogin();
    }

    public static void logout() {
        PCUser.getInstance().logout();
    }

    /**
     * The interception ties the login route to this caller's url, so the login result can be
     * redirected to it. The second argument is the login body handed to login.
     */
    public static void aaLogin(String url,String callbackURL) {
        RouterHelper.setInterception("papersdk://api/account/login", url, callbackURL);
        login(callbackURL);
    }

    /**
     * Logs in again from a saved nid and refresh token. blockingSingle blocks the calling thread
     * until the refresh request answers.
     */
    public static void aaFastLogin(String url, String body) {
        JsonParams params = JsonParams.of(body);
        String nid = params.getString("nid");
        String refreshToken = params.getString("refreshToken");
        // A failed refresh replies with the server error and reports a login failure event
        // carrying that ret code; nothing is stored in that case.
        RefreshTokenResult response = RetrofitClient.create(UserApi.class).refreshToken(refreshToken).blockingSingle();
        if (Results.isError(response)) {
            DALREMEX.getInstance().sendCB2Unity(url, Results.defaultError(response));
            PCAnalyse.getInstance().routerReport("Login", "fail", String.valueOf(response.getRet()), 0, 5);
            return;
        }

        // On success a new login record is built from the body's nid and refresh token plus the
        // server's access token, ret and roleid. It is stored in PCUser before the success event
        // and before CheckLoginInterceptor finishes the route.
        AuthLoginResult result = new AuthLoginResult();
        result.setNid(nid);
        result.setRefresh_token(refreshToken);
        result.setRet(Results.getRet(response));
        result.setToken(response.getAccess_token());
        result.setRoleid(response.getRoleid());
        PCUser.getInstance().setAuthLoginData(result);
        TlogReporter.getInstance().reportRouterEvent("", "Login", "success", "", 0, 5, nid);
        CheckLoginInterceptor.checkLogin(url, result);
    }

    /**
     * Requires a stored login; without one it replies with an error asking the player to log in
     * again, and no request is made.
     */
    public static void aaRefreshToken(String url, String body) {
        AuthLoginResult loginData = PCUser.getInstance().getAuth();
        if (loginData == null) {
            DALREMEX.getInstance().sendCB2Unity(url, Results.defaultError("刷新token失败: 请重新登录"));
            return;
        }
        JSONObject obj = JSON.parseObject(body);
        String refreshToken = obj.getString("refreshToken");
        // A refreshToken in the body takes priority; when it is missing or empty, the stored
        // refresh token is used.
        if (refreshToken == null || refreshToken.isEmpty()) {
            refreshToken = loginData.getRefresh_token();
        }

        // Blocks the calling thread until the server answers. On error the stored login is left
        // untouched.
        RefreshTokenResult response = RetrofitClient.create(UserApi.class).refreshToken(refreshToken).blockingSingle();
        if (Results.isError(response)) {
            DALREMEX.getInstance().sendCB2Unity(url, Results.defaultError(response));
            return;
        }
        // Only the access token changes, and it is set on the object getAuth returned; that object
        // is then passed on to CheckLoginInterceptor.
        loginData.setToken(response.getAccess_token());
        CheckLoginInterceptor.checkLogin(url, loginData);
    }

    /**
     * Same pattern as aaLogin: the interception maps the password-login route to url, and the body
     * goes on to accountLogin.
     */
    public static void aaPasswordLogin(String url,String callbackURL) {
        RouterHelper.setInterception("papersdk://api/account/passwordlogin", url, callbackURL);
        accountLogin(callbackURL);
    }

    /**
     * Blocks the calling thread on the phone code login. isnew == 1 selects the register event
     * name, and any other value selects the login event name.
     */
    public static void aaVerifyCodeLogin(String url, String body) {
        JSONObject obj = JSON.parseObject(body);
        String phone = ParseTypeUtils.getString(obj, "phone");
        String verifyCode = ParseTypeUtils.getString(obj, "verifyCode");
        AuthLoginResult result = RetrofitClient.create(UserApi.class).phoneRegLogin(phone, verifyCode).blockingSingle();
        // The login is stored only when the result reports success, but both branches report an
        // analytics event.
        if (result.isSuccess()) {
            PCUser.getInstance().setAuthLoginData(result);
            PCAnalyse.getInstance().routerReport(result.getIsnew() == 1 ? "Regitser" : "Login", "success", "", 1, 1);
        } else {
            //error in login
            PCAnalyse.getInstance().routerReport(result.getIsnew() == 1 ? "Regitser" : "Login", "fail", String.valueOf(result.getRet()), 1, 1);
        }
        // Failed results also reach CheckLoginInterceptor, so it produces the reply for both
        // outcomes.
        CheckLoginInterceptor.checkLogin(url, result);
    }

    /**
     * Verifies a nid and token pair on the server and finishes the route through
     * CheckLoginInterceptor.
     */
    public static void aaVerifyToken(String url, String body) {
        AuthLoginResult loginData = PCUser.getInstance().getAuth();
        String nid = null;
        String token = null;
        // A stored login that reports success wins over the body; the body's nid and token are
        // read only when there is no successful stored login.
        if (Results.isSuccess(loginData)) {
            nid = loginData.getNid();
            token = loginData.getToken();
        } else {
            JSONObject jsonObject = JSON.parseObject(body);
            nid = jsonObject.getString("nid");
            token = jsonObject.getString("token");
        }
        BaseSvrResult baseSvrResult = RetrofitClient.create(UserApi.class).verifyToken(nid, token).blockingSingle();
        if (Results.isError(baseSvrResult)) {
            DALREMEX.getInstance().sendCB2Unity(url, Results.defaultError(baseSvrResult));
            return;
        }
        // The verified pair is packaged into a fresh login record carrying the server's ret; it is
        // not stored in PCUser here.
        AuthLoginResult result = new AuthLoginResult();
        result.setRet(Results.getRet(baseSvrResult));
        result.setNid(nid);
        result.setToken(token);
        CheckLoginInterceptor.checkLogin(url, result);
    }

    /**
     * Passes 0 to phoneAuth, where aaPhoneAutoLogin passes 1; url and body are not read.
     */
    public static void phoneAutoCheck(String url, String body) {
        PCUser.getInstance().phoneAuth(0);
    }

    /**
     * The interception maps the automatic phone login route to url before phone auth starts.
     */
    public static void aaPhoneAutoLogin(String url,String callbackURL) {
        RouterHelper.setInterception("papersdk://api/account/youth/phone/automatic/login", url, callbackURL);
        PCUser.getInstance().phoneAuth(1);
    }

    public static void accountLogin(String params) {
        JSONObject obj = JSONObject.parseObject(params);
        String account = ParseTypeUtils.getString(obj, "account");
        String password = ParseTypeUtils.getString(obj, "password");
        PCUser.getInstance().passwordLogin(account, password);
    }

    public static void codeLogin(String params) {
        JSONObject jsonObject = JSONObject.parseObject(params);
        String phone = ParseTypeUtils.getString(jsonObject, "phone");
        String code = ParseTypeUtils.getString(jsonObject, "verifyCode");
        PCUser.getInstance().phoneRegLogin(phone, code);
    }

    public static void verifyToken(String params) {
        JSONObject jsonObject = JSONObject.parseObject(params);
        String nid = ParseTypeUtils.getString(jsonObject, "nid");
        String token = ParseTypeUtils.getString(jsonObject, "token");
        PCUser.getInstance().verifyToken(nid, token);
    }

    /**
     * Binds a third-party account of the type given in "accountType", choosing between two PCUser
     * methods by channel.
     */
    public static void bindThirdPartyAccount(String params) {
        JSONObject jsonObject = JSONObject.parseObject(params);
        int type = ParseTypeUtils.getInt(jsonObject, "accountType");
        // Only when the channel string equals "1019" are nid and token read from the body and
        // passed on; every other channel uses the guest binding call with the type alone.
        if ("1019".equals(DALREMEX.getInstance().getChannel())) {
            String nid = ParseTypeUtils.getString(jsonObject, "nid");
            String token = ParseTypeUtils.getString(jsonObject, "token");
            PCUser.getInstance().bindThirdPartyAccount(nid, token, type);
        } else {
            PCUser.getInstance().guestBindThirdParty(type);
        }
    }

    public static void guestBindTp(String params) {
        JSONObject jsonObject = JSON.parseObject(params);
        int accountType = ParseTypeUtils.getInt(jsonObject, "accountType");
        PCUser.getInstance().unbind(accountType);
    }

    public static void sendCode(String params) {
        JSONObject jsonObject = JSONObject.parseObject(params);
        String account = ParseTypeUtils.getString(jsonObject, "account", true);
        int type = ParseTypeUtils.getInt(jsonObject, "type", true);
        String scene = ParseTypeUtils.getString(jsonObject, "scene", true);
        PCUser.getInstance().getCode(account, type, scene);
    }

    public static void getPhoneCode(String params) {
        JSONObject jsonObject = JSON.parseObject(params);
        String phone = ParseTypeUtils.getString(jsonObject, "phone");
        PCUser.getInstance().getPhoneCode(phone);
    }

    public static void verifyCode(String params) {
        JSONObject jsonObject = JSONObject.parseObject(params);
        String account = ParseTypeUtils.getString(jsonObject, "account", true);
        String code = ParseTypeUtils.getString(jsonObject, "code");
        int type = ParseTypeUtils.getInt(jsonObject, "type", true);
        PCUser.getInstance().checkCode(account, code, type);
    }

    /**
     * The keys are case-sensitive: tags are read from "Tags", so a body using "tags" gives no
     * value.
     */
    public static void pushTag(String params) {
        JSONObject obj = JSONObject.parseObject(params);
        int operation = ParseTypeUtils.getInt(obj, "bindType");
        String tags = ParseTypeUtils.getString(obj, "Tags");
        PCPush.getInstance().pushTag(operation, tags);
    }

    @Deprecated
    public static void verifyRealInfo(String realName, String realId) {
    }

    public static void registerPhone(String params) {
        JSONObject jsonObject = JSONObject.parseObject(params);
        String phone = ParseTypeUtils.getString(jsonObject, "phone");
        String pwd = ParseTypeUtils.getString(jsonObject, "password");
        String code = ParseTypeUtils.getString(jsonObject, "verifyCode");
        String name = ParseTypeUtils.getString(jsonObject, "realName", true);
        String id = ParseTypeUtils.getString(jsonObject, "realId", true);
        PCUser.getInstance().registerPhone(phone, pwd, code, name, id);
    }

    public static void resetPassword(String params) {
        JSONObject jsonObject = JSONObject.parseObject(params);
        String account = ParseTypeUtils.getString(jsonObject, "account", true);
        String code = ParseTypeUtils.getString(jsonObject, "code");
        String pwd = ParseTypeUtils.getString(jsonObject, "password");
        int type = ParseTypeUtils.getInt(jsonObject, "type", true);
        PCUser.getInstance().resetPassword(account, pwd, code, type);
    }

    public static void share(String params) {
        ShareData shareData = JSON.parseObject(params, ShareData.class);
        PCShare.getInstance().share(shareData);
    }

    /**
     * The whole body is bound to PayData, and the UI flag passed as the second argument comes from
     * that same object.
     */
    public static void pay(String params) {
        PayData payData = JSONObject.parseObject(params, PayData.class);
        PCPay.getInstance().pay(payData,payData.isUseUI());
    }

    public static void orderComplete(String params) {
        PCPay.getInstance().orderComplete(params);
    }

    public static void queryTrade(String params) {
        JSONObject jsonObject = JSONObject.parseObject(params);
        String orderId = ParseTypeUtils.getString(jsonObject, "orderId");
        PCPay.getInstance().tradeQuery(orderId);
    }

    public static void queryProductInfo(String params) {
        ProductData productData = JSON.parseObject(params, ProductData.class);
        PCPay.getInstance().queryProducts(productData);
    }

    /**
     * Parses the charge fields, reading the specified age from "specifiedAge" into user and the
     * amount from "money" as an int, and forwards them to PCPay.reportCharge.
     */
    @Deprecated
    public static void reportCharge(String params) {
        JSONObject jsonObject = JSON.parseObject(params);
        String zoneId = ParseTypeUtils.getString(jsonObject, "zoneId");
        String roleId = ParseTypeUtils.getString(jsonObject, "roleId");
        String platform = ParseTypeUtils.getString(jsonObject, "platform");
        int user = ParseTypeUtils.getInt(jsonObject, "specifiedAge", true);
        int age = ParseTypeUtils.getInt(jsonObject, "age", true);
        int money = ParseTypeUtils.getInt(jsonObject, "money");
        PCPay.getInstance().reportCharge(zoneId, roleId, user, age, money, platform);
    }

    /**
     * Content longer than 44 characters is rejected with -4 on the real-name UI route. Null or
     * empty content passes the check and reaches realNameUi.
     */
    public static void realNameUi(String params) {
        JSONObject jsonObject = JSON.parseObject(params);
        String content = jsonObject.getString("content");
        if (!TextUtils.isEmpty(content) && content.length() > 44) {
            BaseResult result = new BaseResult();
            result.setRet(-4);
            result.setMsg("content size must less than 44");
            DALREMEX.getInstance().sendCB2Unity("papersdk://api/account/bind/realname/ui", result);
            return;
        }
        PCUser.getInstance().realNameUi(content);
    }

    public static void refreshToken(String params) {
        JSONObject jsonObject = JSONObject.parseObject(params);
        String refreshToken = ParseTypeUtils.getString(jsonObject, "refreshToken");
        PCUser.getInstance().refreshToken(refreshToken);
    }

    public static void renewal(String url, String body) {
        String refreshToken = ParseTypeUtils.getString(JSON.parseObject(body), "refreshToken");
        // The upgrade runs on the io scheduler, and its result or error is delivered back on the
        // Android main thread before replying on url.
        Jwt.upgradeRefreshToken(refreshToken)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                result -> DALREMEX.getInstance().sendCB2Unity(url, Results.toJson(result)),
                e -> DALREMEX.getInstance().sendCB2Unity(url, Results.defaultError(e))
            );
    }

    /**
     * All fields are parsed before the login check. When no login is stored the reply is -1 "not
     * login" on the id route and PCPay is not called. The amount is read from "preMoney" as a
     * string.
     */
    public static void checkCharge(String id, String params) {
        JSONObject jsonObject = JSON.parseObject(params);
        String zoneId = ParseTypeUtils.getString(jsonObject, "zoneId");
        String roleId = ParseTypeUtils.getString(jsonObject, "roleId");
        int specifiedAge = ParseTypeUtils.getInt(jsonObject, "specifiedAge", true);
        int age = ParseTypeUtils.getInt(jsonObject, "age", true);
        String money = ParseTypeUtils.getString(jsonObject, "preMoney");
        String currency = ParseTypeUtils.getString(jsonObject, "currency", true);
        if (PCUser.getInstance().getAuth() == null) {
            DALREMEX.getInstance().sendCB2Unity(id, new BaseResult(-1, "not login"));
            return;
        }
        PCPay.getInstance().checkCharge(zoneId, roleId, specifiedAge, age, money, currency);
    }

    public static void registerAccount(String params) {
        JSONObject jsonObject = JSONObject.parseObject(params);
        String account = ParseTypeUtils.getString(jsonObject, "account");
        String code = ParseTypeUtils.getString(jsonObject, "verifyCode");
        String pwd = ParseTypeUtils.getString(jsonObject, "password");
        String name = ParseTypeUtils.getString(jsonObject, "realName", true);
        String id = ParseTypeUtils.getString(jsonObject, "realId", true);
        int type = ParseTypeUtils.getInt(jsonObject, "type", true);
        PCUser.getInstance().registerAccount(account, pwd, code, name, id, type);
    }

    public static void regEmail(String params) {
        JSONObject jsonObject = JSONObject.parseObject(params);
        String account = ParseTypeUtils.getString(jsonObject, "account");
        String code = ParseTypeUtils.getString(jsonObject, "code");
        String pwd = ParseTypeUtils.getString(jsonObject, "password");
        String name = ParseTypeUtils.getString(jsonObject, "realName");
        String id = ParseTypeUtils.getString(jsonObject, "realId");
        PCUser.getInstance().registerEmail(account, code, pwd, name, id);
    }

    public static void resetPhonePwd(String params) {
        JSONObject jsonObject = JSONObject.parseObject(params);
        String account = ParseTypeUtils.getString(jsonObject, "account");
        String code = ParseTypeUtils.getString(jsonObject, "code");
        String pwd = ParseTypeUtils.getString(jsonObject, "password");
        PCUser.getInstance().resetPhonePwd(account, code, pwd);
    }

    public static void sendEmailCode(String params) {
        JSONObject jsonObject = JSON.parseObject(params);
        String phone = ParseTypeUtils.getString(jsonObject, "email");
        PCUser.getInstance().getEmailCode(phone);
    }

    public static void resetEmailPwd(String params) {
        JSONObject jsonObject = JSONObject.parseObject(params);
        String account = ParseTypeUtils.getString(jsonObject, "account");
        String code = ParseTypeUtils.getString(jsonObject, "code");
        String pwd = ParseTypeUtils.getString(jsonObject, "password");
        PCUser.getInstance().resetEmailPwd(account, code, pwd);
    }

    public static void addRealInfo(String params) {
        JSONObject jsonObject = JSONObject.parseObject(params);
        String name = ParseTypeUtils.getString(jsonObject, "realName");
        String id = ParseTypeUtils.getString(jsonObject, "realId");
        PCUser.getInstance().addRealInfo(name, id);
    }

    public static void getRNInfo(String params) {
        PCUser.getInstance().getRNInfo();
    }

    public static void accountExit(String params) {
        JSONObject jsonObject = JSONObject.parseObject(params);
        String account = ParseTypeUtils.getString(jsonObject, "account");
        PCUser.getInstance().accountExit(account);
    }

    public static void accountBindThird(String params) {
        JSONObject jsonObject = JSONObject.parseObject(params);
        int accountType = ParseTypeUtils.getInt(jsonObject, "accountType");
        PCUser.getInstance().normalBindThirdParty(accountType);
    }

    /**
     * Replies with the local-guest flag from PCUser together with an empty message.
     */
    public static void hasLocalGuest() {
        HasGuestResult hasGuestResult = new HasGuestResult();
        hasGuestResult.setMsg("");
        hasGuestResult.setHaslocalguest(PCUser.getInstance().hasLocalGuest());
        DALREMEX.getInstance().sendCB2Unity("papersdk://api/account/haslocalguest", hasGuestResult);
    }

    /**
     * Checks on the server whether the current login is a guest account.
     */
    public static void isGuest() {
        AuthLoginResult result = PCUser.getInstance().getAuth();
        // A missing login, or one with an empty nid or token, replies -1 "not login" with no
        // request made.
        if (result == null || TextUtils.isEmpty(result.getNid()) || TextUtils.isEmpty(result.getToken())) {
            BaseResult ret = new BaseResult();
            ret.setRet(-1);
            ret.setMsg("not login");
            DALREMEX.getInstance().sendCB2Unity("papersdk://api/account/isguest", ret);
        } else {
            // The server's result object is serialised and sent unchanged. A network error replies
            // -1 with the throwable's message.
            SimpleRequestPoster.commit(
                RetrofitClient.create(UserApi.class).checkGuest(result.getNid(), result.getToken()),
                    new Consumer<GuestCheckResult>() {
                        @Override
                        public void accept(GuestCheckResult result) throws Exception {
                            DALREMEX.getInstance().sendCB2Unity("papersdk://api/account/isguest", JSON.toJSONString(result));
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable e) throws Exception {
                            BaseResult ret = new BaseResult();
                            ret.setRet(-1);
                            ret.setMsg(e.getMessage());
                            DALREMEX.getInstance().sendCB2Unity("papersdk://api/account/isguest", ret);
                        }
                    });
        }
    }

    public static void antiAddiction(String params) {
    }

    /**
     * Sends a preset youth-limit result on the anti-addiction route, built from the "type" field
     * of the JSON passed in as url.
     */
    public static void addictionTest(String url) {
        YouthResult youthResult = new YouthResult();
        JSONObject jsonObject = JSON.parseObject(url);
        int type = jsonObject.getIntValue("type");
        // Type 1 presets a limited account that is not banned, with 7200 online today. Type 2
        // presets a banned account with 0 online today. Any other type, including a missing key
        // read as 0, sends an empty result.
        switch (type) {
            case 1: {
                youthResult.setLimit(1);
                youthResult.setLoginban(0);
                youthResult.setAge(7);
                youthResult.setCurfewStartTime("22点");
                youthResult.setCurfewEndTime("8点");
                youthResult.setIsGuest(0);
                youthResult.setIsHoliday(0);
                youthResult.setOnlineToday(7200);//累积时间
                youthResult.setRemainOnline(0);
            }
            break;
            case 2: {
                youthResult.setLimit(1);
                youthResult.setLoginban(1);
                youthResult.setAge(7);
                youthResult.setCurfewStartTime("22点");
                youthResult.setCurfewEndTime("8点");
                youthResult.setIsGuest(0);
                youthResult.setIsHoliday(0);
                youthResult.setOnlineToday(0);//累积时间
                youthResult.setRemainOnline(0);
            }
            break;
        }
        // The no-argument Handler binds to the calling thread's Looper, so this must run on a
        // thread that has one. The reply is sent after 30000 ms.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                DALREMEX.getInstance().sendCB2Unity("papersdk://api/account/antiaddiction", JSON.toJSONString(youthResult));
            }
        }, 30000);
    }

    public static void registerLoginInvalidListener(String params) {
    }

    public static void onWebViewClosed() {
        DALREMEX.getInstance().sendCB2Unity("papersdk://view/webview/closed", Results.success());
    }

    public static void bindPaper(String params) {
        JSONObject jsonObject = JSONObject.parseObject(params);
        String account = ParseTypeUtils.getString(jsonObject, "account");
        String verifyCode = ParseTypeUtils.getString(jsonObject, "verifyCode");
        int type = ParseTypeUtils.getInt(jsonObject, "type", true);
        PCUser.getInstance().guestBindPaper(account, verifyCode, type);
    }

    public static void bindPhone(String params) {
        JSONObject jsonObject = JSONObject.parseObject(params);
        String phone = ParseTypeUtils.getString(jsonObject, "phone");
        String verifyCode = ParseTypeUtils.getString(jsonObject, "verifyCode");
        PCUser.getInstance().guestBindPhone(phone, verifyCode);
    }

    /**
     * verifyCode is read from the "code" key, and the safe code type from "safeType".
     */
    public static void bindSafeAccount(String params) {
        JSONObject jsonObject = JSON.parseObject(params);
        String account = ParseTypeUtils.getString(jsonObject, "account");
        String verifyCode = ParseTypeUtils.getString(jsonObject, "code");
        int type = ParseTypeUtils.getInt(jsonObject, "type");
        String country = ParseTypeUtils.getString(jsonObject, "country", true);
        String safeAccount = ParseTypeUtils.getString(jsonObject, "safeAccount");
        String safeCode = ParseTypeUtils.getString(jsonObject, "safeCode");
        int safeCodeType = ParseTypeUtils.getInt(jsonObject, "safeType");
        // The call order puts country before type, which is the reverse of the order the fields
        // are read in.
        PCUser.getInstance().bindSafeAccount(account, verifyCode, country, type, safeAccount, safeCode, safeCodeType);
    }

    public static void sendSafeCode(String params) {
        JSONObject jsonObject = JSON.parseObject(params);
        String account = ParseTypeUtils.getString(jsonObject, "account");
        int type = ParseTypeUtils.getInt(jsonObject, "type");
        int safeType = ParseTypeUtils.getInt(jsonObject, "safeType");
        String country = ParseTypeUtils.getString(jsonObject, "country", true);
        PCUser.getInstance().sendSafeCode(account, country, type, safeType);
    }

    public static void verifySafeCode(String params) {
        JSONObject jsonObject = JSON.parseObject(params);
        String account = ParseTypeUtils.getString(jsonObject, "account");
        String safeCode = ParseTypeUtils.getString(jsonObject, "safeCode");
        int type = ParseTypeUtils.getInt(jsonObject, "type");
        int safeType = ParseTypeUtils.getInt(jsonObject, "safeType");
        String country = ParseTypeUtils.getString(jsonObject, "country", true);
        PCUser.getInstance().verifySafeCode(account, safeCode, country, type, safeType);
    }

    /**
     * Unlike bindSafeAccount, this call takes type before country, and adds the current safe code
     * and its type ahead of the new ones.
     */
    public static void bindSafeAccountByCurrent(String params) {
        JSONObject jsonObject = JSON.parseObject(params);
        String account = ParseTypeUtils.getString(jsonObject, "account");
        String currSafeCode = ParseTypeUtils.getString(jsonObject, "currSafeCode");
        int type = ParseTypeUtils.getInt(jsonObject, "type");
        int currSafeType = ParseTypeUtils.getInt(jsonObject, "currSafeType");
        String country = ParseTypeUtils.getString(jsonObject, "country", true);
        String safeAccount = ParseTypeUtils.getString(jsonObject, "safeAccount");
        String safeCode = ParseTypeUtils.getString(jsonObject, "safeCode");
        int safeCodeType = ParseTypeUtils.getInt(jsonObject, "safeType");
        PCUser.getInstance().bindSafeAccountByCurrent(account, type, country, currSafeType, currSafeCode, safeAccount, safeCode, safeCodeType);
    }

    /**
     * Resets the safe password. The password comes from "password" and its type from "type".
     */
    public static void resetSafePass(String params) {
        JSONObject jsonObject = JSON.parseObject(params);
        String account = ParseTypeUtils.getString(jsonObject, "account");
        String safePass = ParseTypeUtils.getString(jsonObject, "password");
        int safePassType = ParseTypeUtils.getInt(jsonObject, "type");
        String country = ParseTypeUtils.getString(jsonObject, "country", true);
        // The value read from the "safeCode" key is held in safeAccount and passed as the fifth
        // argument.
        String safeAccount = ParseTypeUtils.getString(jsonObject, "safeCode");
        int safeCodeType = ParseTypeUtils.getInt(jsonObject, "safeType");
        PCUser.getInstance().resetSafePass(account, safePass, country, safePassType, safeAccount, safeCodeType);
    }

    public static void openNotificationSetting() {
        CompatUtil.openNotificationSettings(DALREMEX.getInstance().getContext());
        DALREMEX.getInstance().sendCB2Unity("papersdk://api/notification/setting", Results.success());
    }

    /**
     * Opens a settings screen and then replies success on url.
     */
    public static void openSettings(String url, String body) {
        if (TextUtils.isEmpty(body)) {
            PermissionUtils.jumpSettings(DALREMEX.getInstance().getContext());
            DALREMEX.getInstance().sendCB2Unity(url, Results.success());
            return;
        }
        // Only permission "notification" opens the notification settings. Any other value, or a
        // missing one, opens the general settings, and every path replies success after opening.
        String permission = ParseTypeUtils.getString(JSON.parseObject(body), "permission", true);
        if ("notification".equals(permission)) {
            CompatUtil.openNotificationSettings(DALREMEX.getInstance().getContext());
        } else {
            PermissionUtils.jumpSettings(DALREMEX.getInstance().getContext());
        }
        DALREMEX.getInstance().sendCB2Unity(url, Results.success());
    }

    /**
     * result is 1 when notifications are enabled for the app and 0 otherwise, always with ret 0.
     */
    public static void isNotificationEnable(String url) {
        BaseEntity baseEntity = new BaseEntity();
        baseEntity.ret = 0;
        baseEntity.result = CompatUtil.isNotificationEnabled(DALREMEX.getInstance().getContext()) ? 1 : 0;
        DALREMEX.getInstance().sendCB2Unity(url, JSON.toJSONString(baseEntity));
    }

    public static void guestBindUi(String params) {
        JSONObject jsonObject = JSON.parseObject(params);
        String source = ParseTypeUtils.getString(jsonObject, "source");
        PCUser.getInstance().guestBindUi(source);
    }

    public static void thirdPartyBindEmail(String params) {
        JSONObject jsonObject = JSONObject.parseObject(params);
        String nid = ParseTypeUtils.getString(jsonObject, "nid");
        String token = ParseTypeUtils.getString(jsonObject, "token");
        String email = ParseTypeUtils.getString(jsonObject, "account");
        String pwd = ParseTypeUtils.getString(jsonObject, "password");
        String code = ParseTypeUtils.getString(jsonObject, "code", true);
        PCUser.getInstance().thirdPartyBindEmail(nid, token, email, pwd, code);
    }

    @Deprecated
    public static void bindEmailAccount(String params) {
        JSONObject jsonObject = JSONObject.parseObject(params);
        String oldEmail = ParseTypeUtils.getString(jsonObject, "gAct");
        String oldPwd = ParseTypeUtils.getString(jsonObject, "gPwd");
        String newEmail = ParseTypeUtils.getString(jsonObject, "eAct");
        String newPwd = ParseTypeUtils.getString(jsonObject, "ePwd");
        PCUser.getInstance().bindEmailAccount(oldEmail, oldPwd, newEmail, newPwd);
    }

    /**
     * The value passed as the takeover name is read from the "password" key.
     */
    public static void createTakeoverCode(String params) {
        JSONObject jsonObject = JSONObject.parseObject(params);
        String takeoverName = ParseTypeUtils.getString(jsonObject, "password");
        PCUser.getInstance().createTakeoverCode(takeoverName);
    }

    public static void useTakeoverCode(String params) {
        JSONObject jsonObject = JSONObject.parseObject(params);
        String takeoverCode = ParseTypeUtils.getString(jsonObject, "code");
        String takeoverPwd = ParseTypeUtils.getString(jsonObject, "password");
        PCUser.getInstance().useTakeoverCode(takeoverCode, takeoverPwd);
    }

    public static void getTakeoverCode(String params) {
        PCUser.getInstance().getTakeoverCode();
    }

    public static void takeoverTP(String params) {
        JSONObject jsonObject = JSON.parseObject(params);
        int accountType = ParseTypeUtils.getInt(jsonObject, "accountType");
        PCUser.getInstance().takeover(accountType);
    }

    /**
     * The JSON passed in as url is parsed twice, once per flag; each missing key reads as false.
     */
    public static void takeoverGuestLogin(String url) {
        boolean b = JSON.parseObject(url).getBooleanValue("bindDevice");
        boolean generate = JSON.parseObject(url).getBooleanValue("generate");
        PCUser.getInstance().TakeoverGuestLogin(b, generate);
    }

    public static void getSafeAccount(String params) {
        JSONObject jsonObject = JSON.parseObject(params);
        String account = ParseTypeUtils.getString(jsonObject, "account");
        int accountType = ParseTypeUtils.getInt(jsonObject, "type");
        String country = ParseTypeUtils.getString(jsonObject, "country", true);
        PCUser.getInstance().getSafeAccount(account, country, accountType);
    }

    public static void queryBindInfo(String params) {
        JSONObject jsonObject = JSON.parseObject(params);
        String nid = ParseTypeUtils.getString(jsonObject, "nid");
        PCUser.getInstance().queryBindInfo(nid);
    }

    public static void migrateData(String params) {
        JSONObject jsonObject = JSON.parseObject(params);
        String account = ParseTypeUtils.getString(jsonObject, "account", true);
        String pwd = ParseTypeUtils.getString(jsonObject, "password", true);
        int lastLoginType = ParseTypeUtils.getInt(jsonObject, "lastLoginType", true);
        PCUser.getInstance().migrate(account, pwd, lastLoginType);
    }

    /**
     * A missing "agreed" key is treated as not agreeing.
     */
    public static void onUserAgreement(String respon) {
        JSONObject jsonObject = JSON.parseObject(respon);
        boolean agree = ParseTypeUtils.getBoolean(jsonObject, "agreed", false);
        PCUser.getInstance().onUserAgreement(agree);
    }

    public static void appReview(String url, String body) {
        PCUser.getInstance().innerAppReview(url, body);
    }

    /**
     * The whole body is bound to UiConfigEntity and stored, and success is sent on the login UI
     * config route.
     */
    public static void setUiConfig(String params) {
        DALREMEX.getInstance().setUiConfigEntity(JSON.parseObject(params, UiConfigEntity.class));
        DALREMEX.getInstance().sendCB2Unity("papersdk://api/account/login/ui/config", new BaseResult(0, ""));
    }

    /**
     * rid is not read. An unsupported languageType replies -4 and leaves the language unchanged; a
     * valid one is applied to the current activity and then replies 0.
     */
    public static void setLanguage(String rid, String params) {
        int type = ParseTypeUtils.getInt(JSON.parseObject(params), "languageType");
        if (!LanguageUtils.typeValid(type)) {
            DALREMEX.getInstance().sendCB2Unity("papersdk://api/game/language", new BaseResult(-4, "languageType not support"));
            return;
        }
        LanguageUtils.setLanguage(DALREMEX.getInstance().getActivity(), type);
        DALREMEX.getInstance().sendCB2Unity("papersdk://api/game/language", new BaseResult(0, ""));
    }

    public static void changeLanguage(String params) {
    }

    /**
     * Start and end strings are stored exactly as sent, with no format check and no reply.
     */
    public static void setPushNightArea(String params) {
        JSONObject jsonObject = JSONObject.parseObject(params);
        String start = ParseTypeUtils.getString(jsonObject, "start");
        String end = ParseTypeUtils.getString(jsonObject, "end");
        PCPrefer.setString(PCPrefer.PUSH_NIGHT_TIME, start);
        PCPrefer.setString(PCPrefer.PUSH_MORNING_TIME, end);
    }

    /**
     * Each missing flag reads as false and is stored as false; no reply is sent.
     */
    public static void setPushSwitch(String params) {
        JSONObject jsonObject = JSONObject.parseObject(params);
        boolean master = jsonObject.getBooleanValue("master");
        boolean night = jsonObject.getBooleanValue("night");
        PCPrefer.setBoolean(PCPrefer.PUSH_MASTER_SWITCH, master);
        PCPrefer.setBoolean(PCPrefer.PUSH_NIGHT_SWITCH, night);
    }

    /**
     * Forwards the platform type and the page and user ids from the body to PCShare.follow.
     */
    public static void follow(String params) {
        JSONObject jsonObject = JSONObject.parseObject(params);
        int platform = ParseTypeUtils.getInt(jsonObject, "type", true);
        String bilibiliId = ParseTypeUtils.getString(jsonObject, "bilibiliId", true);
        String wbPage = ParseTypeUtils.getString(jsonObject, "wbPage", true);
        String weiboUid = ParseTypeUtils.getString(jsonObject, "weiboUid", true);
        String uid = ParseTypeUtils.getString(jsonObject, "uid", true);

        // The last two ids come from the "mediaChannel" and "sceneCode" keys.
        String biId = ParseTypeUtils.getString(jsonObject, "mediaChannel", true);
        String wbId = ParseTypeUtils.getString(jsonObject, "sceneCode", true);

        PCShare.getInstance().follow(platform, wbPage, bilibiliId, weiboUid, uid, biId, wbId);
    }

    public static void appInstall(String url, String body) {
        JSONObject jsonObject = JSON.parseObject(body);
        int type = ParseTypeUtils.getInt(jsonObject, "type");
        PCShare.getInstance().appInstall(type);
    }

    public static void openApp(String params) {
        JSONObject jsonObject = JSONObject.parseObject(params);
        int type = ParseTypeUtils.getInt(jsonObject, "type");
        // The package name argument is read from the "qqKey" key.
        String pkgName = ParseTypeUtils.getString(jsonObject, "qqKey", true);
        PCShare.getInstance().openApp(type, pkgName);
    }

    /**
     * Checks a single "permission" or a "permissionList"; the single one wins when both are given,
     * and when both are absent or empty no callback is sent.
     */
    public static void checkPermission(String url, final String params) {
        final JSONObject jsonObject = JSON.parseObject(params);
        final String transformedPermission = ParseTypeUtils.getString(jsonObject, "permission", true);
        final int closeTransformPolicy = ParseTypeUtils.getInt(jsonObject, "closeTransformPolicy", true);
        final JSONArray permissionListArray = jsonObject.getJSONArray("permissionList");
        final List<String> permissionList = new ArrayList<>();
        // Each list entry named "notification" is rewritten to POST_NOTIFICATIONS; other entries
        // pass through unchanged. For ["notification","x"], the checked list is
        // [POST_NOTIFICATIONS, "x"].
        if (permissionListArray != null) {
            for (int i = 0; i < permissionListArray.size(); i++) {
                String permission = permissionListArray.getString(i);
                if ("notification".equals(permission)) {
                    permission = Manifest.permission.POST_NOTIFICATIONS;
                }
                permissionList.add(permission);
            }
        }
        final String finalTransformedPermission =
            "notification".equals(transformedPermission) ? Manifest.permission.POST_NOTIFICATIONS : transformedPermission;

        // The whole check is deferred by 200 ms through MainThreadUtil, and the final permission
        // and list are captured for the Runnable.
        MainThreadUtil.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!TextUtils.isEmpty(finalTransformedPermission)) {
                    PermissionProcessor.checkPermission(closeTransformPolicy, finalTransformedPermission, new ICheckPermissionCallback() {
                        @Override
                        public void callback(CheckPermissionResult result) {
                            // When the check returns -16 for POST_NOTIFICATIONS, the result is
                            // rewritten to ret 0. response is set from whether notifications are
                            // enabled, and isRequested from PermissionUtils.hasRequested; every
                            // other result is sent as returned.
                            if (-16 == result.getRet() && Manifest.permission.POST_NOTIFICATIONS.equals(finalTransformedPermission)) {
                                PGLog.d("checkPermission: POST_NOTIFICATIONS uses old way");
                                final int response = CompatUtil.isNotificationEnabled(DALREMEX.getInstance().getApplication()) ? 1 : 0;
                                result.setRet(0);
                                result.setMsg("");
                                result.setResponse(response);
                                result.setIsRequested(PermissionUtils.hasRequested(finalTransformedPermission) ? 1 : 0);
                            }
                            DALREMEX.getInstance().sendCB2Unity(url, result);
                        }
                    });
                } else if (!permissionList.isEmpty()) {
                    // The multi-permission result is forwarded unchanged.
                    PermissionProcessor.checkPermission(closeTransformPolicy, permissionList, new ICheckPermissionMultiCallback() {
                        @Override
                        public void callback(CheckPermissionMultiResult result) {
                            DALREMEX.getInstance().sendCB2Unity(url, result);
                        }
                    });
                }
            }
        }, 200);
    }

    /**
     * Requests a single permission or a list, with the same "notification" rewrite and the same
     * priority of the single permission over the list as checkPermission.
     */
    public static void requestPermission(String url, final String params) {
        final JSONObject jsonObject = JSON.parseObject(params);
        String permission = ParseTypeUtils.getString(jsonObject, "permission", true);
        final int closeTransformPolicy = ParseTypeUtils.getInt(jsonObject, "closeTransformPolicy", true);
        if ("notification".equals(permission)) {
            permission = Manifest.permission.POST_NOTIFICATIONS;
        }
        final JSONArray permissionListArray = jsonObject.getJSONArray("permissionList");
        final List<String> permissionList = new ArrayList<>();
        if (permissionListArray != null) {
            for (int i = 0; i < permissionListArray.size(); i++) {
                String item = permissionListArray.getString(i);
                if ("notification".equals(item)) {
                    item = Manifest.permission.POST_NOTIFICATIONS;
                }
                permissionList.add(item);
            }
        }
        // The single-permission path returns after starting its request, so the list is ignored
        // whenever "permission" is set.
        if (!TextUtils.isEmpty(permission)) {
            final String finalTransformedPermission = permission;
            PermissionProcessor.requestPermission(closeTransformPolicy, permission, null, new IPermissionGrantCallback() {
                @Override
                public void result(int code) {
                    int targetSdkVersion = AppUtil.getAppInfo().targetSdkVersion;
                    int osSdkInt = Build.VERSION.SDK_INT;
                    // On -16 for POST_NOTIFICATIONS, PermissionUtils.setRequests is called for it;
                    // checkPermission reads PermissionUtils.hasRequested for the same permission.
                    if (-16 == code && Manifest.permission.POST_NOTIFICATIONS.equals(finalTransformedPermission)) {
                        PermissionUtils.setRequests(finalTransformedPermission);
                    }
                    // Code 0 becomes success and any other code becomes an error with that code.
                    // Either way the reply adds the app's target SDK and the device SDK level.
                    BaseResult result = code == 0 ? Results.success() : Results.defaultError(code, "");
                    DALREMEX.getInstance().sendCB2Unity(url, result.toJson("androidTargetSdkVersion", targetSdkVersion, "androidOsSdkInt", osSdkInt));
                }
            });
            return;
        }
        // When neither a permission nor a non-empty list is given, no request is made and no reply
        // is sent.
        if (!permissionList.isEmpty()) {
            PermissionProcessor.requestPermission(closeTransformPolicy, permissionList, null, new IPermissionGrantMultiCallback() {
                @Override
                public void result(int code, String[] permissions, int[] grantResults) {
                    int targetSdkVersion = AppUtil.getAppInfo().targetSdkVersion;
                    int osSdkInt = Build.VERSION.SDK_INT;
                    BaseResult result = code == 0 ? Results.success() : Results.defaultError(code, "");
                    JSONArray results = new JSONArray();
                    // Each permission gets response 0 when granted and -1 otherwise. Entries with
                    // no matching grant result are skipped; for permissions [A,B] and grants
                    // [GRANTED], only A is reported, with response 0.
                    if (permissions != null && grantResults != null) {
                        for (int i = 0; i < permissions.length; i++) {
                            String item = permissions[i];
                            if (i < grantResults.length) {
                                JSONObject itemResult = new JSONObject();
                                int response = grantResults[i] == PackageManager.PERMISSION_GRANTED ? 0 : -1;
                                itemResult.put("permission", item);
                                itemResult.put("response", response);
                                results.add(itemResult);
                            }
                        }
                    }
                    DALREMEX.getInstance().sendCB2Unity(url, result.toJson("androidTargetSdkVersion", targetSdkVersion,
                        "androidOsSdkInt", osSdkInt, "multiPermissionResults", results));
                }
            });
        }
    }

    /**
     * Checks a permission first and asks for it only when it is neither granted nor already
     * requested, with a rationale shown before the request. The Compliance object parsed from the
     * body is filled in and sent as the reply.
     */
    public static void permissionComplianceRequest(String url, final String params) {
        final Compliance compliance = JSON.parseObject(params, Compliance.class);
        final String permission = ParseTypeUtils.requireNotNull(compliance.getPermission(), "permission");
        final String finalTransformedPermission =
            "notification".equals(permission) ? Manifest.permission.POST_NOTIFICATIONS : permission;
        // The device and target SDK levels are copied onto compliance before any branch, so every
        // reply carries them.
        PermissionProcessor.checkPermission(compliance.getCloseTransformPolicy(), finalTransformedPermission, new ICheckPermissionCallback() {
            @Override
            public void callback(CheckPermissionResult result) {
                compliance.setAndroidTargetSdkVersion(result.getAndroidTargetSdkVersion());
                compliance.setAndroidOsSdkInt(result.getAndroidOsSdkInt());
                // On -16, POST_NOTIFICATIONS falls back to the system's notification-enabled state
                // with ret 0. Any other permission replies -16 with a "not supported" message
                // naming it.
                if (-16 == result.getRet()) {
                    if (Manifest.permission.POST_NOTIFICATIONS.equals(finalTransformedPermission)) {
                        PGLog.d("checkPermission: POST_NOTIFICATIONS uses old way");
                        PermissionUtils.setRequests(finalTransformedPermission);
                        compliance.setGranted(CompatUtil.isNotificationEnabled(DALREMEX.getInstance().getApplication()));
                        compliance.setRet(0);
                    } else {
                        compliance.setRet(-16);
                        compliance.setMsg(permission + " is not supported");
                    }
                    DALREMEX.getInstance().sendCB2Unity(url, compliance);
                    return;
                }
                // Any other non-zero check result is passed through as ret, and granted is left as
                // parsed from the body.
                if (result.getRet() != 0) {
                    compliance.setRet(result.getRet());
                    DALREMEX.getInstance().sendCB2Unity(url, compliance);
                    return;
                }
                // An already-granted permission replies success with granted true and no prompt.
                if (1 == result.getResponse()) {
                    compliance.setGranted(true);
                    DALREMEX.getInstance().sendCB2Unity(url, Results.success(compliance));
                    return;
                }
                // A permission that was requested before replies success with the message "already
                // requested from sdk" and is not asked again.
                if (1 == result.getIsRequested()) {
                    DALREMEX.getInstance().sendCB2Unity(url, Results.success(compliance, "already requested from sdk"));
                    return;
                }
                //申请前展示权限说明
                Runnable showRationale = new Runnable() {
                    @Override
                    public void run() {
                        String rationale = compliance.getRationale();
                        if (TextUtils.isEmpty(rationale)) {
                            rationale = Rationale.getRationale(finalTransformedPermission);
                        }
                        if (!TextUtils.isEmpty(rationale)) {
                            Rationale.show(rationale);
                        }
                    }
                };
                // The rationale Runnable is handed to PermissionProcessor rather than run here. It
                // shows the body's rationale, or the default for the permission, and shows nothing
                // when both are empty.
                PermissionProcessor.requestPermission(compliance.getCloseTransformPolicy(), finalTransformedPermission, showRationale, new IPermissionGrantCallback() {
                    @Override
                    public void result(int code) {
                        // The rationale is dismissed as soon as a result arrives, before the
                        // reply.
                        Rationale.dismiss();
                        if (code == 0) {
                            compliance.setGranted(true);
                        }
                        // ret is 0 whatever the outcome; granted is set to true only for code 0.
                        compliance.setRet(0);
                        DALREMEX.getInstance().sendCB2Unity(url, compliance);
                    }
                });
            }
        });
    }

    /**
     * Replies ret 0 with shouldShow taken from the current activity for the permission given.
     */
    public static void shouldShowRationale(String url, String body) {
        JSONObject jsonObject = JSONObject.parseObject(body);
        final String permission = ParseTypeUtils.getString(jsonObject, "permission");
        JSONObject ret = new JSONObject();
        ret.put("ret", 0);
        ret.put("shouldShow", PermissionUtils.shouldShowRequestPermissionRationale(DALREMEX.getInstance().getActivity(), permission));
        DALREMEX.getInstance().sendCB2Unity(url, ret.toJSONString());
    }

    /**
     * Sends success on url with ret ignored; a null url becomes the key "null".
     */
    public static void defaultCallback(String url, String ret) {
        DALREMEX.getInstance().sendCB2Unity(String.valueOf(url), Results.success());
    }

    /**
     * Unlike the other entry points this is an instance method, so callers need a PCRouter object
     * to reach it.
     */
    public void unityPrepared() {
        PCUser.getInstance().prepared();
    }

    /**
     * When PCUser does not support "exit", the reply is -9 and exit is not called.
     */
    public static void exit() {
        if (!PCUser.getInstance().isSupport("exit")) {
            DALREMEX.getInstance().sendCB2Unity("papersdk://api/game/exit", new BaseResult(-9, ""));
            return;
        }
        PCUser.getInstance().exit();
    }

    /**
     * Copies the "string" field of the body through StringUtils using the current activity.
     */
    public static void copyString(String params) {
        JSONObject jsonObject = JSONObject.parseObject(params);
        String content = jsonObject.getString("string");
        StringUtils.copyString(DALREMEX.getInstance().getActivity(), content);
    }

    /**
     * Loads the feedback class by name and passes the "typeList" array to its static userFeedback;
     * URL is not read.
     */
    public static void feedbackUpload(String URL, String jsonString) {
        try {
            Class fbClazz = Class.forName("com.beltador.feedback.FeedbackSDK");
            Method feedbackMethod = fbClazz.getMethod("userFeedback", JSONArray.class);
            JSONObject json = (JSONObject) JSONObject.parse(jsonString);
            JSONArray typeList = json.getJSONArray("typeList");
            feedbackMethod.invoke(null, typeList);
        } catch (Exception e) {
            // Every failure here, including a body that is not a JSON object, replies -9 "not
            // support".
            e.printStackTrace();
            DALREMEX.getInstance().sendCB2Unity("papersdk://api/reportUI", new BaseResult(-9, "not support"));
        }
    }

    /**
     * The raw body text is passed unparsed to the second feedback class; every failure replies -9.
     */
    public static void feedbackV2(String URL, String jsonString) {
        try {
            Class fbClazz = Class.forName("com.beltador.feedbackv2.FeedbackSDK");
            Method feedbackMethod = fbClazz.getMethod("userFeedback", String.class);
            feedbackMethod.invoke(null, jsonString);
        } catch (Exception e) {
            e.printStackTrace();
            DALREMEX.getInstance().sendCB2Unity("papersdk://api/reportUI/v2", new BaseResult(-9, "not support"));
        }
    }

    /**
     * The url argument is passed as is to the help SDK's aiHelp method.
     */
    public static void aiHelpOpen(String url){
        try {
            Class sdkClazz = Class.forName("com.beltador.aihelp.AiHelpSDK");
            Method aiHelpMethod = sdkClazz.getMethod("aiHelp", String.class);
            aiHelpMethod.invoke(null, url);
        } catch (Exception e) {
            e.printStackTrace();
            // A missing class replies -9. Other failures reply -1 with the cause's message, which
            // for an InvocationTargetException is the exception thrown inside the SDK.
            if (e instanceof ClassNotFoundException) {
                DALREMEX.getInstance().sendCB2Unity("papersdk://api/aiHelp/openUI", new BaseResult(-9, "not support"));
            } else {
                DALREMEX.getInstance().sendCB2Unity("papersdk://api/aiHelp/openUI", new BaseResult(-1, e.getCause().getMessage()));
            }
        }
    }

    public static void aihelpInit(String url) {
        try {
            Class sdkClazz = Class.forName("com.beltador.aihelp.AiHelpSDK");
            Method aiHelpMethod = sdkClazz.getMethod("init", String.class);
            aiHelpMethod.invoke(null, url);
        } catch (Exception e){
            e.printStackTrace();
            if (e instanceof ClassNotFoundException) {
                DALREMEX.getInstance().sendCB2Unity("papersdk://api/aiHelp/initAndStartMsgCountListener", new BaseResult(-9, "not support"));
            } else {
                DALREMEX.getInstance().sendCB2Unity("papersdk://api/aiHelp/initAndStartMsgCountListener", new BaseResult(-1, e.getCause().getMessage()));
            }
        }
    }

    public static void aihelpUpdateInfo(String url) {
        try {
            Class sdkClazz = Class.forName("com.beltador.aihelp.AiHelpSDK");
            Method aiHelpMethod = sdkClazz.getMethod("updateUser", String.class);
            aiHelpMethod.invoke(null, url);
        } catch (Exception e){
            e.printStackTrace();
            if (e instanceof ClassNotFoundException) {
                DALREMEX.getInstance().sendCB2Unity("papersdk://api/aiHelp/updateUserInfo", new BaseResult(-9, "not support"));
            } else {
                DALREMEX.getInstance().sendCB2Unity("papersdk://api/aiHelp/updateUserInfo", new BaseResult(-1, e.getCause().getMessage()));
            }
        }

    }

    public static void aihelpLanguage(String url){
        try {
            String language = JSON.parseObject(url).getString("language");
            Class sdkClazz = Class.forName("com.beltador.aihelp.AiHelpSDK");
            Method aiHelpMethod = sdkClazz.getMethod("setLanguage", String.class);
            aiHelpMethod.invoke(null, language);
        } catch (Exception e){
            e.printStackTrace();
            if (e instanceof ClassNotFoundException) {
                DALREMEX.getInstance().sendCB2Unity("papersdk://api/aiHelp/setLanguage", new BaseResult(-9, "not support"));
            } else {
                // The exception itself is used when there is no cause, which covers failures that
                // happen before the reflective call, such as parsing the body.
                Throwable cause = e.getCause() != null ? e.getCause() : e;
                DALREMEX.getInstance().sendCB2Unity("papersdk://api/aiHelp/setLanguage", new BaseResult(-1, cause.getMessage()));
            }
        }
    }

    /**
     * Needs the current activity; without one it replies with a "context is null" error and shows
     * no dialog.
     */
    public static void networkDiagnosisUi(String url, String params) {
        Activity a = DALREMEX.getInstance().getActivity();
        if (a == null) {
            DALREMEX.getInstance().sendCB2Unity(url, Results.defaultError("context is null"));
            return;
        }
        Dialog dialog = new NetworkDiagnosisDialog(a);
        // Outside taps do not close the dialog, so it closes only through its own controls or a
        // cancel.
        dialog.setCanceledOnTouchOutside(false);
        // Cancelling a Dialog also dismisses it, so a cancel sends the "cancel" reply and then
        // this success reply on the same url.
        dialog.setOnDismissListener(d -> {
            DALREMEX.getInstance().sendCB2Unity(url, Results.success());
        });
        dialog.setOnCancelListener(d -> {
            DALREMEX.getInstance().sendCB2Unity(url, Results.success("cancel"));
        });
        dialog.show();
    }

    /**
     * Opens "url" with the optional "title" through DALREMEX.openUrl and sends no reply.
     */
    @Deprecated
    public static void openUrl(String url) {
        JSONObject jsonObject = JSONObject.parseObject(url);
        String realUrl = ParseTypeUtils.getString(jsonObject,"url");
        String title = ParseTypeUtils.getString(jsonObject,"title",true);
        DALREMEX.getInstance().openUrl(realUrl,title);
    }

    /**
     * An empty "url" in the body replies -4; otherwise the page is opened and success is sent at
     * once, before the page is closed.
     */
    public static void openWebUrl(String url, final String params) {
        OpenWebParams openWebParams = JSONObject.parseObject(params, OpenWebParams.class);
        String opUrl = openWebParams.getUrl();
        if (TextUtils.isEmpty(opUrl)) {
            DALREMEX.getInstance().sendCB2Unity(url, Results.defaultError(-4, "url is null"));
            return;
        }
        //切片模式
        if ("view".equals(openWebParams.getStyle())) {
            //切片
            Activity topActivity = PcActivityManager.getTopActivity();
            // Style "view" embeds the page in the top activity, falling back to the game activity,
            // and passes the whole params text on.
            if (topActivity == null) topActivity = DALREMEX.getInstance().getActivity();
            WebManager.view(topActivity, params);
        } else {
            //全屏
            ContextWrapper c = DALREMEX.getInstance().getActivity();
            if (c == null) c = DALREMEX.getInstance().getApplication();
            // Any other style opens the full-screen web activity from the game activity, or from
            // the application when there is no activity.
            WebviewActivity.go(c, opUrl, params);
        }
        DALREMEX.getInstance().sendCB2Unity(url, Results.success());
    }

    /**
     * The JSON passed in as url is bound to GameData and submitted through PCUser.
     */
    public static void submitExtraData(String url) {
        GameData gameData = JSON.parseObject(url, GameData.class);
        PCUser.getInstance().submitExtraData(gameData);
    }

    /**
     * eventValue may be absent. Success is sent on the track route right after handing the event
     * to PCAnalyse, without waiting for a result.
     */
    public static void trackEvent(String body) {
        JSONObject params = JSONObject.parseObject(body);
        String eventName = ParseTypeUtils.getString(params, "eventName");
        String eventValue = ParseTypeUtils.getString(params, "eventValue", true);
        int type = ParseTypeUtils.getInt(params, "eventType");
        PCAnalyse.getInstance().trackEvent(eventName, eventValue, type);
        DALREMEX.getInstance().sendCB2Unity("papersdk://api/track", Results.success());
    }

}
