package com.beltador.gamelib.Plugin;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.beltador.eki_library.log.PGLog;
import com.beltador.eki_library.model.networkTool.RetrofitClient;
import com.beltador.eki_library.model.networkTool.SimpleRequestPoster;
import com.beltador.gamelib.PCPrefer;
import com.beltador.gamelib.DALREMEX;
import com.beltador.gamelib.Plugin.base.IUser;
import com.beltador.gamelib.model.api.SafeAccountApi;
import com.beltador.gamelib.model.api.UserApi;
import com.beltador.gamelib.model.api.YouthApi;
import com.beltador.gamelib.model.bean.AccountDetectResult;
import com.beltador.gamelib.model.bean.AuthLoginResult;
import com.beltador.gamelib.model.bean.BaseSvrResult;
import com.beltador.gamelib.model.bean.BindInfoResult;
import com.beltador.gamelib.model.bean.GameData;
import com.beltador.gamelib.model.bean.GuestBindEntity;
import com.beltador.gamelib.model.bean.GuestBindResult;
import com.beltador.gamelib.model.bean.GuestResult;
import com.beltador.gamelib.model.bean.LoginEntity;
import com.beltador.gamelib.model.bean.RegisterResult;
import com.beltador.gamelib.model.bean.SafeAccountInfoResult;
import com.beltador.gamelib.model.bean.TakeOverCodeResult;
import com.beltador.gamelib.model.bean.result.BaseResult;
import com.beltador.gamelib.model.bean.result.BindResult;
import com.beltador.gamelib.model.bean.result.QueryRNResult;
import com.beltador.gamelib.model.bean.result.RefreshTokenResult;
import com.beltador.gamelib.model.bean.result.TakeOverCodeUseResult;
import com.beltador.gamelib.model.bean.result.YouthResult;
import com.beltador.gamelib.model.helper.UserHelper;
import com.beltador.gamelib.utils.DeviceInfoUtils;
import com.beltador.gamelib.utils.GameUtil;
import com.beltador.gamelib.utils.Results;
import com.beltador.gamelib.utils.StringUtils;
import com.beltador.gamelib.utils.youth.online.OnlineTiming;
import com.dalmeto.android.echotracker.api.EchoTracker;

import io.reactivex.Flowable;
import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.Map;

/**
 * Singleton reached through getInstance. Members that touch the plugin go through mUser, which
 * stays null until init runs. Members that touch the server reach Retrofit directly, so they work
 * even before init.
 */
public class PCUser implements PluginHolder {
    /**
     * Created lazily by the first getInstance call and kept in this static field, so every caller
     * shares the same plugin and login state.
     */
    private static PCUser mInstance;

    /**
     * Assigned only in init. While it is null, checkNotNull makes each delegating method log and
     * return, so the call has no effect and sends nothing back.
     */
    private IUser mUser;

    /**
     * Null means nobody is logged in, and then getNid and getToken return empty strings. The field
     * is written from request callbacks and read from caller threads, and volatile makes each new
     * reference visible across threads. It is cleared only by logout.
     */
    private volatile AuthLoginResult mAuthLoginData;

    /**
     * Creates the instance on the first call and then returns that same instance on every later
     * call.
     */
    public static PCUser getInstance() {
        if (mInstance == null) {
            mInstance = new PCUser();
        }
        return mInstance;
    }

    /**
     * Used only by guestAccountLogin. onSuccess gets every parsed server reply, including replies
     * whose ret marks a failure, so implementations must check isSuccess or getRet themselves.
     * onFailed is called only when the request itself fails, with the throwable's message.
     */
    public interface AccountLoginListener {

        void onSuccess(AuthLoginResult result);

        void onFailed(String msg);
    }

    @Override
    public void init() {
        mUser = (IUser) PluginFactory.getInstance().getPlugin(1);
    }

    /**
     * Starts the plugin's own login flow. Its result reaches the caller through the plugin, not
     * through a callback from this method.
     */
    public void login() {
        if (checkNotNull()) {
            mUser.login();
        }
    }

    /**
     * Same as login(), but passes the caller's custom value through to the plugin's loginCustom.
     */
    public void login(int custom) {
        if (checkNotNull()) {
            mUser.loginCustom(custom);
        }
    }

    public void prepared() {
        if (checkNotNull()) {
            mUser.prepared();
        }
    }

    /**
     * Builds a fresh AuthLoginResult that holds only the given nid and token, replacing any
     * current login, and reports that nid to EchoTracker before the plugin bind starts. The auth
     * is replaced even when the plugin is missing and bind is skipped.
     */
    public void bindThirdPartyAccount(String nid, String token, int custom) {
        mAuthLoginData = new AuthLoginResult();
        mAuthLoginData.setNid(nid);
        mAuthLoginData.setToken(token);
        login4EchoTracker();
        if (checkNotNull()) {
            mUser.bind(custom);
        }
    }

    /**
     * GameUtil's logout flag is set before OnlineTiming.onLogout and the plugin logout, and
     * mAuthLoginData is cleared only after both. So anything those calls read through getAuth or
     * GameUtil.isLogout still sees the account and the logout flag. LOCAL_ACCOUNT_INFO is set back
     * to false, the opposite of setAuthLoginData.
     */
    public void logout() {
        GameUtil.setOnThePointOfLogout(true);
        OnlineTiming.onLogout();
        if (checkNotNull()) {
            mUser.logout();
        }
        mAuthLoginData = null;

        PCPrefer.setBoolean(PCPrefer.LOCAL_ACCOUNT_INFO, false);
        EchoTracker.getInstance().logout();
    }

    public void bind(int custom) {
        if (checkNotNull()) {
            mUser.bind(custom);
        }
    }

    /**
     * Shared guard for the delegating methods. It returns false and logs when init has not
     * supplied a plugin.
     */
    private boolean checkNotNull() {
        if (mUser == null) {
            PGLog.d("user plugin is null");
            return false;
        }

        return true;
    }

    /**
     * Forwards the two account identifiers and the custom value to the plugin unchanged.
     */
    public void migrate(String from, String to, int custom) {
        if (checkNotNull()) {
            mUser.migrate(from, to, custom);
        }
    }

    public void unbind(int custom) {
        if (checkNotNull()) {
            mUser.unbind(custom);
        }
    }

    public void exit() {
        if (checkNotNull()) {
            mUser.exit();
        }
    }

    /**
     * Plugin-driven takeover. The takeover-code methods further down use the server directly
     * instead.
     */
    public void takeover(int custom) {
        if (checkNotNull()) {
            mUser.takeover(custom);
        }
    }

    public void getUserInfo(int custom) {
        if (checkNotNull()) {
            mUser.getUserInfo(custom);
        }
    }

    public void phoneAuth(int custom) {
        if (checkNotNull()) {
            mUser.phoneAuth(custom);
        }
    }

    public void realNameUi(String custom) {
        if (checkNotNull()) {
            mUser.realNameUi(custom);
        }
    }

    /**
     * Unlike the other delegating methods, this one does not drop the call silently when the
     * plugin is missing. It answers on the caller's own callback route with Results.defaultError,
     * so the caller always gets a reply.
     */
    public void innerAppReview(String callback, String data) {
        if (mUser == null) {
            DALREMEX.getInstance()
                    .sendCB2Unity(callback, Results.defaultError("user plugin is null"));
        } else {
            mUser.innerAppReview(callback, data);
        }
    }

    /**
     * The game data is stored in GameUtil before the plugin check, so it is kept even without a
     * plugin. createDurationReport later reads the role and zone ids from it and refuses to build
     * a report until GameUtil.hasGameData is true.
     */
    public void submitExtraData(GameData data) {
        GameUtil.getInstance()
                .setGameData(data);

        if (checkNotNull()) {
            mUser.submitExtraData(data);
        }
    }

    /**
     * Returns false when the plugin is missing, so callers cannot tell a missing plugin apart from
     * an unsupported method.
     */
    public boolean isSupport(String api) {
        if (checkNotNull()) {
            return mUser.isSupportMethod(api);
        }

        return false;
    }

    /**
     * May return null, after logout or before any login. createDurationReport checks for that
     * before reading nid and token.
     */
    public AuthLoginResult getAuth() {
        return mAuthLoginData;
    }

    /**
     * Full login commit: stores the data, reports the nid to EchoTracker, binds the push device to
     * the new nid and token, and marks LOCAL_ACCOUNT_INFO true. getNid and getToken run after the
     * assignment, so the push binding uses the values just stored.
     */
    public void setAuthLoginData(AuthLoginResult data) {
        mAuthLoginData = data;

        login4EchoTracker();

        PCPush.getInstance()
                .bindDeviceId(getNid(), getToken());

        PCPrefer.setBoolean(PCPrefer.LOCAL_ACCOUNT_INFO, true);
    }

    /**
     * Stores the login data with none of setAuthLoginData's side effects: no EchoTracker login, no
     * push binding and no preference flag.
     */
    public void setOnlyAuthLoginData(AuthLoginResult data) {
        mAuthLoginData = data;
    }

    /**
     * Forwards the quit flag to the plugin's agreement handler and does nothing else.
     */
    public void onUserAgreement(boolean quit) {
        if (checkNotNull()) {
            mUser.onUserAgreementAgreed(quit);
        }
    }

    /**
     * Logs in with account and password. The server's reply is forwarded as JSON whatever its ret,
     * but mAuthLoginData and EchoTracker are updated only when isSuccess holds. A failed reply
     * leaves any earlier login in place.
     */
    public void passwordLogin(final String account, String pwd) {
        Flowable<AuthLoginResult> request = RetrofitClient.create(UserApi.class)
                .accountLogin(account, pwd);

        SimpleRequestPoster.commit(request, new Consumer<AuthLoginResult>() {
            @Override
            public void accept(AuthLoginResult authLoginResult) {
                PGLog.d("account login ret" + authLoginResult.getRet() + authLoginResult.getMsg());
                if (authLoginResult.isSuccess()) {
                    mAuthLoginData = authLoginResult;
                    login4EchoTracker();
                }
                // The login type reported to analytics depends on how the account string looks: 1
                // when StringUtils.isChinaPhoneLegal accepts it, otherwise 2. The trailing 2 is
                // the same fixed value on both paths of this method.
                int loginType = StringUtils.isChinaPhoneLegal(account) ? 1 : 2;
                // On success the error field is empty. On failure it carries the server ret as
                // text, for example "1009" for a reply with ret 1009.
                PCAnalyse.getInstance().routerReport("Login", authLoginResult.isSuccess() ? "success" : "fail",
                        authLoginResult.isSuccess() ? "" : String.valueOf(authLoginResult.getRet()), loginType, 2);
                DALREMEX.getInstance()
                        .sendCB2Unity("papersdk://api/account/passwordlogin", JSON.toJSONString(authLoginResult));
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                // A thrown error has no server ret, so the caller gets BaseResult(-1, message) and
                // analytics gets the exception message in place of a code.
                DALREMEX.getInstance()
                        .sendCB2Unity("papersdk://api/account/passwordlogin", new BaseResult(-1, throwable.getMessage()));

                int loginType = StringUtils.isChinaPhoneLegal(account) ? 1 : 2;
                PCAnalyse.getInstance().routerReport("Login", "fail", throwable.getMessage(), loginType, 2);
            }
        });
    }

    /**
     * Registers or logs in with a phone number and code. The reply decides the flow: getIsnew() ==
     * 1 is reported as the "Regitser" event, anything else as "Login", both with types 1 and 1.
     */
    public void phoneRegLogin(String phone, String code) {
        SimpleRequestPoster.commit(RetrofitClient.create(UserApi.class)
                        .phoneRegLogin(phone, code),
                new Consumer<AuthLoginResult>() {
                    @Override
                    public void accept(AuthLoginResult authLoginResult) {
                        PGLog.d("account login ret" + authLoginResult.getRet() + authLoginResult.getMsg());
                        // Only a successful reply replaces the current login. The JSON is
                        // forwarded to the caller in every case.
                        if (authLoginResult.isSuccess()) {
                            mAuthLoginData = authLoginResult;
                            login4EchoTracker();
                        }
                        PCAnalyse.getInstance().routerReport(authLoginResult.getIsnew() == 1 ? "Regitser" : "Login",
                                authLoginResult.isSuccess() ? "success" : "fail",
                                authLoginResult.isSuccess() ? "" : String.valueOf(authLoginResult.getRet()), 1, 1);
                        DALREMEX.getInstance()
                                .sendCB2Unity("papersdk://api/account/regloginphone", JSON.toJSONString(authLoginResult));
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        // The error path always reports "Login", because without a reply there is
                        // no isnew flag to choose "Regitser".
                        DALREMEX.getInstance()
                                .sendCB2Unity("papersdk://api/account/regloginphone", new BaseResult(-1, throwable.getMessage()));
                        PCAnalyse.getInstance().routerReport("Login", "fail", throwable.getMessage(), 1, 1);
                    }
                });
    }

    /**
     * Takes the result of a third-party sign-in and exchanges it for an account login. A nonzero
     * ret on the incoming bean ends the flow at once: the bean itself is sent back as JSON and no
     * request is made.
     */
    public void thirdPartyLoginAuth(final LoginEntity bean) {
        if (bean.getRet() != 0) {
            DALREMEX.getInstance()
                    .sendCB2Unity("papersdk://api/account/login", JSON.toJSONString(bean));
            return;
        }

        // UserHelper.getAuthParams turns the third-party bean into the form fields for the
        // authLogin request.
        Flowable<AuthLoginResult> guestAccountLoginRequest = RetrofitClient.create(UserApi.class)
                .authLogin(UserHelper.getAuthParams(bean));

        SimpleRequestPoster.commit(guestAccountLoginRequest, new Consumer<AuthLoginResult>() {
            @Override
            public void accept(AuthLoginResult authLoginResult) {
                // On success with a plugin present, the method asks the plugin to report age and
                // returns without sending the login route. In that case the route is sent later
                // from the stored auth by loginSuccessCB, which tpAddRN calls. Without a plugin it
                // falls through and sends the reply directly.
                if (authLoginResult.isSuccess()) {
                    mAuthLoginData = authLoginResult;
                    login4EchoTracker();
                    PCAnalyse.getInstance().routerReport(
                            authLoginResult.getIsnew() == 1 ? "Regitser" : "Login",
                            "success", "", bean.getAccountType(), 4);
                    if (checkNotNull()) {
                        mUser.reportAge();
                        return;
                    }
                }

                // This failure report is separate from the success branch above, so each reply
                // produces exactly one analytics event. The plugin-less success path is the only
                // one that reaches the send below without reporting again.
                if (!authLoginResult.isSuccess()) {
                    PCAnalyse.getInstance().routerReport("Login",
                            "fail", String.valueOf(authLoginResult.getRet()), bean.getAccountType(), 4);
                }

                // A non-empty extra value from the incoming bean is copied onto the reply before
                // it is serialized, so the caller gets back what it passed in.
                if (!TextUtils.isEmpty(bean.getExtra())) {
                    authLoginResult.setExtra(bean.getExtra());
                }
                DALREMEX.getInstance()
                        .sendCB2Unity("papersdk://api/account/login", JSON.toJSONString(authLoginResult));
                // Every result reaching this point is forwarded to Unity.
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                DALREMEX.getInstance()
                        .sendCB2Unity("papersdk://api/account/login", new BaseResult(-1, throwable.getMessage()));
                // Thrown errors are reported with the bean's account type and the fixed value 4,
                // the same as the success and failure reports above.
                PCAnalyse.getInstance().routerReport("Login", "fail", throwable.getMessage(), bean.getAccountType(), 4);
            }
        });
    }

    /**
     * Registers a new account without logging in, since mAuthLoginData is never touched. loginType
     * limits which account shapes are accepted: 0 allows phone or email, 1 only phone and 2 only
     * email.
     */
    public void registerAccount(String account, String pwd, String code,
                                String inviteCode, String labelCode, final int loginType) {
        Flowable<RegisterResult> request;

        // The phone branch is tested first. An account that passes both checks is therefore
        // registered as a phone account when loginType is 0.
        if (StringUtils.isChinaPhoneLegal(account) && (loginType == 0 || loginType == 1)) {
            Map<String, String> params = UserHelper.getRegisterPhoneParams(account, pwd,
                    code, inviteCode, labelCode);
            request = RetrofitClient.create(UserApi.class)
                    .registerPhoneAccount(params);
        } else if (StringUtils.isEmail(account) && (loginType == 0 || loginType == 2)) {
            Map<String, String> params = UserHelper.getRegisterEmailParams(account, pwd,
                    code, inviteCode, labelCode);
            request = RetrofitClient.create(UserApi.class)
                    .registerEmailAccount(params);
        } else {
            // Reached for a mismatch, for example an email-shaped account with loginType 1. The
            // caller gets -4 "account type error" and no request is sent.
            DALREMEX.getInstance()
                    .sendCB2Unity("papersdk://api/account/register", new BaseResult(-4, "account type error"));
            return;
        }


        SimpleRequestPoster.commit(request, new Consumer<RegisterResult>() {
            @Override
            public void accept(RegisterResult registerResult) {
                // The reply is forwarded before the analytics call, and its nid is passed to
                // registerReport even when registration failed.
                DALREMEX.getInstance()
                        .sendCB2Unity("papersdk://api/account/register", JSON.toJSONString(registerResult));
                PCAnalyse.getInstance().registerReport(null, registerResult.isSuccess() ? "success" : "fail",
                        registerResult.isSuccess() ? "" : String.valueOf(registerResult.getRet()), loginType,
                        2, registerResult.getNid());
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                DALREMEX.getInstance()
                        .sendCB2Unity("papersdk://api/account/register", new BaseResult(-1, throwable.getMessage()));
                // Errors go to routerReport with the "Regitser" event, not to registerReport,
                // because there is no reply and so no nid.
                PCAnalyse.getInstance().routerReport("Regitser", "fail", throwable.getMessage(), loginType, 2);
            }
        });
    }

    /**
     * Phone registration with no check on the account format, unlike registerAccount. Analytics
     * always records type 1 here.
     */
    public void registerPhone(String number, String pwd, String code, String inviteCode, String labelCode) {
        Map<String, String> params = UserHelper.getRegisterPhoneParams(number, pwd, code, inviteCode, labelCode);

        SimpleRequestPoster.commit(RetrofitClient.create(UserApi.class).registerPhoneAccount(params),
                new Consumer<RegisterResult>() {
                    @Override
                    public void accept(RegisterResult registerResult) {
                        DALREMEX.getInstance().sendCB2Unity("papersdk://api/account/regphone", JSON.toJSONString(registerResult));

                        PCAnalyse.getInstance().registerReport(null, registerResult.isSuccess() ? "success" : "fail",
                                registerResult.isSuccess() ? "" : String.valueOf(registerResult.getRet()), 1,
                                2, registerResult.getNid());
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        DALREMEX.getInstance().sendCB2Unity("papersdk://api/account/regphone", new BaseResult(-1, throwable.getMessage()));

                        PCAnalyse.getInstance().routerReport("Regitser", "fail", throwable.getMessage(), 1, 2);
                    }
                });
    }

    /**
     * The parameter order is account, code, pwd, but getRegisterEmailParams takes pwd before code,
     * so the two are swapped in the call below. Analytics records type 2.
     */
    public void registerEmail(String account, String code, String pwd, String inviteCode, String labelCode) {
        Map<String, String> params = UserHelper.getRegisterEmailParams(account, pwd, code, inviteCode, labelCode);

        SimpleRequestPoster.commit(RetrofitClient.create(UserApi.class)
                        .registerEmailAccount(params),
                new Consumer<RegisterResult>() {
                    @Override
                    public void accept(RegisterResult registerResult) {
                        PGLog.d("register email ret" + registerResult.getRet() + registerResult.getMsg());
                        DALREMEX.getInstance()
                                .sendCB2Unity("papersdk://api/account/regemail", JSON.toJSONString(registerResult));

                        PCAnalyse.getInstance().registerReport(null, registerResult.isSuccess() ? "success" : "fail",
                                registerResult.isSuccess() ? "" : String.valueOf(registerResult.getRet()), 2,
                                2, registerResult.getNid());
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        DALREMEX.getInstance()
                                .sendCB2Unity("papersdk://api/account/regemail", new BaseResult(-1, throwable.getMessage()));
                        PCAnalyse.getInstance().routerReport("Regitser", "fail", throwable.getMessage(), 2, 2);
                    }
                });
    }

    /**
     * Binds a third-party identity to the logged-in account, signing the request with the current
     * nid and token. These are empty strings when nobody is logged in. A nonzero ret on the bean
     * is forwarded as is, with no request.
     */
    public void bindthirdParty(LoginEntity bean) {
        if (bean.getRet() != 0) {
            DALREMEX.getInstance()
                    .sendCB2Unity("papersdk://api/account/bind/papertotp", JSON.toJSONString(bean));
            return;
        }

        Map<String, String> params = UserHelper.getBindParams(bean, getNid(), getToken());
        SimpleRequestPoster.commit(RetrofitClient.create(UserApi.class)
                        .bindThirdParty(params),
                new Consumer<BaseSvrResult>() {
                    @Override
                    public void accept(BaseSvrResult registerResult) {
                        DALREMEX.getInstance()
                                .sendCB2Unity("papersdk://api/account/bind/papertotp", JSON.toJSONString(registerResult));
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        DALREMEX.getInstance()
                                .sendCB2Unity("papersdk://api/account/bind/papertotp", new BaseResult(-1, throwable.getMessage()));
                    }
                });
    }

    /**
     * The email verification code is upper-cased before sending, while resetPhonePwd sends its
     * code unchanged. code must not be null.
     */
    public void resetEmailPwd(String email, String code, String newPwd) {
        SimpleRequestPoster.commit(RetrofitClient.create(UserApi.class)
                        .resetEmailPassword(email, newPwd, code.toUpperCase()),
                new Consumer<BaseSvrResult>() {
                    @Override
                    public void accept(BaseSvrResult baseSvrResult) {
                        PGLog.d("reset email" + baseSvrResult.getRet() + baseSvrResult.getMsg());

                        DALREMEX.getInstance()
                                .sendCB2Unity("papersdk://api/account/resetpass/email", JSON.toJSONString(baseSvrResult));
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        DALREMEX.getInstance()
                                .sendCB2Unity("papersdk://api/account/resetpass/email", new BaseResult(-1, throwable.getMessage()));
                    }
                });
    }

    public void resetPhonePwd(String phone, String code, String newPwd) {
        SimpleRequestPoster.commit(RetrofitClient.create(UserApi.class)
                        .resetPhonePassword(phone, newPwd, code),
                new Consumer<BaseSvrResult>() {
                    @Override
                    public void accept(BaseSvrResult baseSvrResult) {
                        PGLog.d("reset phone" + baseSvrResult.getRet() + baseSvrResult.getMsg());

                        DALREMEX.getInstance()
                                .sendCB2Unity("papersdk://api/account/resetpass/phone", JSON.toJSONString(baseSvrResult));
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        DALREMEX.getInstance()
                                .sendCB2Unity("papersdk://api/account/resetpass/phone", new BaseResult(-1, throwable.getMessage()));
                    }
                });
    }

    /**
     * Chooses among three reset requests. type 0 means any account shape, 1 a phone and 2 an
     * email. Any other type is rejected with -4 "type error" before anything else is checked.
     */
    public void resetPassword(String account, String newPwd, String code, int type) {
        if (type != 0 && type != 2 && type != 1) {
            DALREMEX.getInstance()
                    .sendCB2Unity("papersdk://api/account/resetpass", new BaseResult(-4, "type error"));
            return;
        }
        Flowable<BaseSvrResult> request;
        // With an empty account, a type of 1 or 2 and a logged-in nid, the reset goes by account
        // id using nid and token. Example: account "", type 1, logged in → resetPassById. Type 0
        // never takes this branch.
        if (TextUtils.isEmpty(account) && type != 0 && !TextUtils.isEmpty(getNid())) {
            request = RetrofitClient.create(UserApi.class)
                    .resetPassById(getNid(), getToken(), type, newPwd, code.toUpperCase());
        } else if (StringUtils.isEmail(account) && (type == 0 || type == 2)) {
            request = RetrofitClient.create(UserApi.class)
                    .resetEmailPassword(account, newPwd, code.toUpperCase());
        } else if (StringUtils.isChinaPhoneLegal(account) && (type == 0 || type == 1)) {
            request = RetrofitClient.create(UserApi.class)
                    .resetPhonePassword(account, newPwd, code);
        } else {
            // Example: account "" and type 2 with nobody logged in ends here with -1 "not login".
            // Account "" with type 0 ends with -4 "account type error".
            if (TextUtils.isEmpty(account) && type != 0) {
                DALREMEX.getInstance()
                        .sendCB2Unity("papersdk://api/account/resetpass", new BaseResult(-1, "not login"));
            } else {
                DALREMEX.getInstance()
                        .sendCB2Unity("papersdk://api/account/resetpass", new BaseResult(-4, "account type error"));
            }
            return;
        }

        SimpleRequestPoster.commit(request,
                new Consumer<BaseSvrResult>() {
                    @Override
                    public void accept(BaseSvrResult baseSvrResult) {
                        DALREMEX.getInstance()
                                .sendCB2Unity("papersdk://api/account/resetpass", JSON.toJSONString(baseSvrResult));
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        DALREMEX.getInstance()
                                .sendCB2Unity("papersdk://api/account/resetpass", new BaseResult(-1, throwable.getMessage()));
                    }
                });
    }

    /**
     * Asks the server whether the account exists and forwards the detection reply unchanged on the
     * exists route.
     */
    public void accountExit(final String account) {
        SimpleRequestPoster.commit(RetrofitClient.create(UserApi.class)
                        .detectAccount(account),
                new Consumer<AccountDetectResult>() {
                    @Override
                    public void accept(AccountDetectResult baseSvrResult) {
                        PGLog.d("account detect" + baseSvrResult.getRet() + baseSvrResult.getMsg());

                        DALREMEX.getInstance()
                                .sendCB2Unity("papersdk://api/account/exists", JSON.toJSONString(baseSvrResult));
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        DALREMEX.getInstance()
                                .sendCB2Unity("papersdk://api/account/exists", new BaseResult(-1, throwable.getMessage()));
                    }
                });
    }

    /**
     * Requests a phone verification code with no format check. getCode is the variant that
     * validates the account and takes a type.
     */
    public void getPhoneCode(String phone) {
        SimpleRequestPoster.commit(RetrofitClient.create(UserApi.class)
                        .sendPhoneCode(phone),
                new Consumer<BaseSvrResult>() {
                    @Override
                    public void accept(BaseSvrResult baseSvrResult) {
                        DALREMEX.getInstance()
                                .sendCB2Unity("papersdk://api/account/phonecode", JSON.toJSONString(baseSvrResult));
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        DALREMEX.getInstance()
                                .sendCB2Unity("papersdk://api/account/phonecode", new BaseResult(-1, throwable.getMessage()));
                    }
                });
    }

    public void getEmailCode(String email) {
        SimpleRequestPoster.commit(RetrofitClient.create(UserApi.class)
                        .sendEmailCode(email),
                new Consumer<BaseSvrResult>() {
                    @Override
                    public void accept(BaseSvrResult baseSvrResult) {
                        DALREMEX.getInstance()
                                .sendCB2Unity("papersdk://api/account/emailcode", JSON.toJSONString(baseSvrResult));
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        DALREMEX.getInstance()
                                .sendCB2Unity("papersdk://api/account/emailcode", new BaseResult(-1, throwable.getMessage()));
                    }
                });
    }

    /**
     * Returns "" when there is no login. Otherwise it returns whatever token the stored result
     * holds.
     */
    public String getToken() {
        return mAuthLoginData != null ? mAuthLoginData.getToken() : "";
    }

    public String getNid() {
        return mAuthLoginData != null ? mAuthLoginData.getNid() : "";
    }

    /**
     * Refuses with -1 "not login" when no auth is stored. Otherwise it queries real-name data
     * signed with the current nid and token.
     */
    public void getRNInfo() {
        if (mAuthLoginData == null) {
            DALREMEX.getInstance()
                    .sendCB2Unity("papersdk://api/account/realnameinfo", new BaseResult(-1, "not login"));
            return;
        }

        Flowable<QueryRNResult> realNameInfo = RetrofitClient.create(UserApi.class)
                .getRealInfo(getNid(), getToken());
        SimpleRequestPoster.commit(realNameInfo,
                new Consumer<QueryRNResult>() {
                    @Override
                    public void accept(QueryRNResult queryRNResult) {
                        DALREMEX.getInstance()
                                .sendCB2Unity("papersdk://api/account/realnameinfo", JSON.toJSONString(queryRNResult));
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        DALREMEX.getInstance()
                                .sendCB2Unity("papersdk://api/account/realnameinfo", new BaseResult(-1, throwable.getMessage()));
                    }
                });
    }

    /**
     * The parameters come entirely from UserHelper.getAddRealInfoParams, which gets only the name
     * and id number. The current nid and token are not passed in here.
     */
    public void addRealInfo(String name, String idNumber) {
        SimpleRequestPoster.commit(RetrofitClient.create(UserApi.class)
                        .addRealInfo(UserHelper.getAddRealInfoParams(name, idNumber)),
                new Consumer<BaseSvrResult>() {
                    @Override
                    public void accept(BaseSvrResult baseSvrResult) {
                        DALREMEX.getInstance()
                                .sendCB2Unity("papersdk://api/account/bind/realname", JSON.toJSONString(baseSvrResult));
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        DALREMEX.getInstance()
                                .sendCB2Unity("papersdk://api/account/bind/realname", new BaseResult(-1, throwable.getMessage()));
                    }
                });
    }

    /**
     * Both the success path and the error path end in loginSuccessCB. The login reply therefore
     * reaches the caller whatever the server answers, and the third-party real-name ret is only
     * logged.
     */
    public void tpAddRN(int loginType) {
        Flowable<BaseSvrResult> addRN = RetrofitClient.create(UserApi.class)
                .addRealInfo3rd(UserHelper.getTPAddInfoParams(loginType, getNid(), getToken()));

        SimpleRequestPoster.commit(addRN, new Consumer<BaseSvrResult>() {
            @Override
            public void accept(BaseSvrResult baseSvrResult) {
                PGLog.d("add 3rd info ret = " + baseSvrResult.getRet());

                loginSuccessCB();
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                PGLog.d("add 3rd info ret = ");
                loginSuccessCB();
            }
        });
    }

    /**
     * Same purpose as bindthirdParty, but its parameters come from getBindParamsV2, it has no
     * precheck of the bean's ret, and it answers on the bind/tothird route.
     */
    public void normalAccountBindThird(final LoginEntity loginEntity) {
        Flowable<BaseSvrResult> bindTpRequest = RetrofitClient.create(UserApi.class)
                .bindThirdParty(UserHelper.getBindParamsV2(loginEntity, getNid(), getToken()));

        SimpleRequestPoster.commit(bindTpRequest,
                new Consumer<BaseSvrResult>() {
                    @Override
                    public void accept(BaseSvrResult baseSvrResult) {
                        DALREMEX.getInstance()
                                .sendCB2Unity("papersdk://api/account/bind/tothird", JSON.toJSONString(baseSvrResult));
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        DALREMEX.getInstance()
                                .sendCB2Unity("papersdk://api/account/bind/tothird", new BaseResult(-1, throwable.getMessage()));
                    }
                });
    }

    /**
     * A successful refresh replaces only the access token inside the stored login, and only when
     * someone is logged in. The stored refresh token is left unchanged, and the reply is forwarded
     * either way.
     */
    public void refreshToken(final String refreshToken) {
        SimpleRequestPoster.commit(RetrofitClient.create(UserApi.class)
                        .refreshToken(refreshToken),
                new Consumer<RefreshTokenResult>() {
                    @Override
                    public void accept(RefreshTokenResult refreshTokenResult) {
                        if (refreshTokenResult.isSuccess()
                                && mAuthLoginData != null) {
                            mAuthLoginData.setToken(refreshTokenResult.getAccess_token());
                        }
                        DALREMEX.getInstance()
                                .sendCB2Unity("papersdk://api/account/refreshtoken",
                                        JSON.toJSONString(refreshTokenResult));
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        DALREMEX.getInstance()
                                .sendCB2Unity("papersdk://api/account/refreshtoken",
                                        new BaseResult(-1, throwable.getMessage()));
                    }
                });
    }

    /**
     * The given nid and token become the current login, and EchoTracker is told about them, before
     * the server check is sent. The stored auth therefore does not depend on the verification
     * result, which is only forwarded.
     */
    public void verifyToken(String nid, String token) {
        mAuthLoginData = new AuthLoginResult();
        mAuthLoginData.setNid(nid);
        mAuthLoginData.setToken(token);
        login4EchoTracker();
        SimpleRequestPoster.commit(RetrofitClient.create(UserApi.class)
                        .verifyToken(nid, token),
                new Consumer<BaseSvrResult>() {
                    @Override
                    public void accept(BaseSvrResult baseSvrResult) {
                        DALREMEX.getInstance()
                                .sendCB2Unity("papersdk://api/account/verifytoken", JSON.toJSONString(baseSvrResult));
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        DALREMEX.getInstance()
                                .sendCB2Unity("papersdk://api/account/verifytoken", new BaseResult(-1, throwable.getMessage()));
                    }
                });
    }

    /**
     * Sends the stored login result, not a fresh server reply, as the login route's payload. The
     * caller must make sure mAuthLoginData is set before calling it.
     */
    public void loginSuccessCB() {
        DALREMEX.getInstance()
                .sendCB2Unity("papersdk://api/account/login", JSON.toJSONString(mAuthLoginData));
    }

    public void normalBindThirdParty(int custom) {
        if (checkNotNull()) {
            mUser.normalAccountBindThird(custom);
        }
    }

    /**
     * Does nothing when no login is stored. Otherwise it reports the current nid to EchoTracker.
     */
    public void login4EchoTracker() {
        if (mAuthLoginData != null) {
            EchoTracker.getInstance().login(mAuthLoginData.getNid());
        }
    }

    /**
     * Builds the form for sending a security code. "country" is added only for a non-empty area.
     * The account goes under "email" or "phone" according to its shape and the type, with 0 any, 1
     * phone and 2 email.
     */
    public void sendSafeCode(String account, String area, int type, int safeType) {
        Map<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(area)) {
            params.put("country", area);
        }

        if (StringUtils.isEmail(account) && (type == 0 || type == 2)) {
            params.put("email", account);
        } else if (StringUtils.isChinaPhoneLegal(account) && (type == 0 || type == 1)) {
            params.put("phone", account);
        } else {
            DALREMEX.getInstance()
                    .sendCB2Unity("papersdk://api/account/security/code/send", new BaseResult(-4, "account type error"));
            return;
        }

        Flowable<BaseSvrResult> request;
        // safeType picks the channel: 2 sends a mail code and 1 a phone code. The account is
        // checked first, so when both are bad the caller sees only the account error.
        if (safeType == 2) {
            request = RetrofitClient.create(SafeAccountApi.class).sendMailCode(params);
        } else if (safeType == 1) {
            request = RetrofitClient.create(SafeAccountApi.class).sendPhoneCode(params);
        } else {
            DALREMEX.getInstance()
                    .sendCB2Unity("papersdk://api/account/security/code/send", new BaseResult(-4, "safe type error"));
            return;
        }

        SimpleRequestPoster.commit(request,
                new Consumer<BaseSvrResult>() {
                    @Override
                    public void accept(BaseSvrResult baseSvrResult) {
                        DALREMEX.getInstance()
                                .sendCB2Unity("papersdk://api/account/security/code/send", JSON.toJSONString(baseSvrResult));
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        DALREMEX.getInstance()
                                .sendCB2Unity("papersdk://api/account/security/code/send", new BaseResult(-1,
                                        throwable.getMessage()));
                    }
                });
    }

    /**
     * Same checks and routing as sendSafeCode. The code is upper-cased before it goes into the
     * form, so the case the user types does not matter.
     */
    public void verifySafeCode(String account, String code, String area, int type, int safeType) {
        Map<String, String> params = new HashMap<>();
        params.put("safecode", code.toUpperCase());
        if (!TextUtils.isEmpty(area)) {
            params.put("country", area);
        }

        if (StringUtils.isEmail(account) && (type == 0 || type == 2)) {
            params.put("email", account);
        } else if (StringUtils.isChinaPhoneLegal(account) && (type == 0 || type == 1)) {
            params.put("phone", account);
        } else {
            DALREMEX.getInstance()
                    .sendCB2Unity("papersdk://api/account/security/code/verify", new BaseResult(-4, "account type error"));
            return;
        }

        Flowable<BaseSvrResult> request;
        if (safeType == 2) {
            request = RetrofitClient.create(SafeAccountApi.class).checkMailCode(params);
        } else if (safeType == 1) {
            request = RetrofitClient.create(SafeAccountApi.class).checkPhoneCode(params);
        } else {
            DALREMEX.getInstance()
                    .sendCB2Unity("papersdk://api/account/security/code/verify", new BaseResult(-4, "safe type error"));
            return;
        }

        SimpleRequestPoster.commit(request,
                new Consumer<BaseSvrResult>() {
                    @Override
                    public void accept(BaseSvrResult baseSvrResult) {
                        DALREMEX.getInstance()
                                .sendCB2Unity("papersdk://api/account/security/code/verify", JSON.toJSONString(baseSvrResult));
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        DALREMEX.getInstance()
                                .sendCB2Unity("papersdk://api/account/security/code/verify", new BaseResult(-1,
                                        throwable.getMessage()));
                    }
                });
    }

    /**
     * Looks up the security account tied to an email or phone account, using the same country and
     * account-type rules as the other security calls.
     */
    public void getSafeAccount(final String account, String area, int type) {
        Map<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(area)) {
            params.put("country", area);
        }

        if (StringUtils.isEmail(account) && (type == 0 || type == 2)) {
            params.put("email", account);
        } else if (StringUtils.isChinaPhoneLegal(account) && (type == 0 || type == 1)) {
            params.put("phone", account);
        } else {
            DALREMEX.getInstance()
                    .sendCB2Unity("papersdk://api/account/security/get", new BaseResult(-4, "account type error"));
            return;
        }

        SimpleRequestPoster.commit(RetrofitClient.create(SafeAccountApi.class).getSafeAccount(params),
                new Consumer<SafeAccountInfoResult>() {
                    @Override
                    public void accept(SafeAccountInfoResult safeAccountInfoResult) {
                        DALREMEX.getInstance()
                                .sendCB2Unity("papersdk://api/account/security/get", JSON.toJSONString(safeAccountInfoResult));
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        DALREMEX.getInstance()
                                .sendCB2Unity("papersdk://api/account/security/get", new BaseResult(-1, throwable.getMessage()));
                    }
                });
    }

    /**
     * Binds a security contact. The account's own code is sent unchanged, while the security code
     * is upper-cased. safeMail may be an email or a phone, stored under "safeemail" or "safephone"
     * according to safeType: 0 any, 1 phone, 2 email.
     */
    public void bindSafeAccount(String account, String code, String area, int type,
                                String safeMail, String safeCode, int safeType) {
        Map<String, String> params = new HashMap<>();
        params.put("code", code);
        params.put("safecode", safeCode.toUpperCase());
        if (!TextUtils.isEmpty(area)) {
            params.put("country", area);
        }
        if (StringUtils.isEmail(account) && (type == 0 || type == 2)) {
            params.put("email", account);
        } else if (StringUtils.isChinaPhoneLegal(account) && (type == 0 || type == 1)) {
            params.put("phone", account);
        } else {
            DALREMEX.getInstance()
                    .sendCB2Unity("papersdk://api/account/security/bind/account", new BaseResult(-4, "account type error"));
            return;
        }

        // The security contact is checked separately from the account, so the caller can tell the
        // two failures apart by the message, "safe account type error" versus "account type
        // error".
        if (StringUtils.isEmail(safeMail) && (safeType == 0 || safeType == 2)) {
            params.put("safeemail", safeMail);
        } else if (StringUtils.isChinaPhoneLegal(safeMail) && (safeType == 0 || safeType == 1)) {
            params.put("safephone", safeMail);
        } else {
            DALREMEX.getInstance()
                    .sendCB2Unity("papersdk://api/account/security/bind/account", new BaseResult(-4, "safe account type error"));
            return;
        }

        SimpleRequestPoster.commit(RetrofitClient.create(SafeAccountApi.class).bindSafeAccount(params),
                new Consumer<BaseSvrResult>() {
                    @Override
                    public void accept(BaseSvrResult baseSvrResult) {
                        DALREMEX.getInstance()
                                .sendCB2Unity("papersdk://api/account/security/bind/account", JSON.toJSONString(baseSvrResult));
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        DALREMEX.getInstance()
                                .sendCB2Unity("papersdk://api/account/security/bind/account", new BaseResult(-1, throwable.getMessage()));
                    }
                });
    }

    /**
     * Replaces the security contact after proving the current one. Both codes are upper-cased.
     */
    public void bindSafeAccountByCurrent(String account, int type, String area, int oldSafeType,
                                         String oldSafeCode, String safeMail, String safeCode,
                                         int safeType) {
        Map<String, String> params = new HashMap<>();
        params.put("currsafecode", oldSafeCode.toUpperCase());
        params.put("safecode", safeCode.toUpperCase());
        // The sent type is 3 minus the given one: oldSafeType 1 becomes "2", 2 becomes "1" and 0
        // becomes "3".
        params.put("currsafetype", String.valueOf(3 - oldSafeType));
        if (!TextUtils.isEmpty(area)) {
            params.put("country", area);
        }
        if (StringUtils.isEmail(account) && (type == 0 || type == 2)) {
            params.put("email", account);
        } else if (StringUtils.isChinaPhoneLegal(account) && (type == 0 || type == 1)) {
            params.put("phone", account);
        } else {
            DALREMEX.getInstance()
                    .sendCB2Unity("papersdk://api/account/security/bind/secuity", new BaseResult(-4, "account type error"));
            return;
        }

        if (StringUtils.isEmail(safeMail) && (safeType == 0 || safeType == 2)) {
            params.put("safeemail", safeMail);
        } else if (StringUtils.isChinaPhoneLegal(safeMail) && (safeType == 0 || safeType == 1)) {
            params.put("safephone", safeMail);
        } else {
            DALREMEX.getInstance()
                    .sendCB2Unity("papersdk://api/account/security/bind/secuity", new BaseResult(-4, "safe account type error"));
            return;
        }

        SimpleRequestPoster.commit(RetrofitClient.create(SafeAccountApi.class).bindSafeAccountByCurrent(params),
                new Consumer<BaseSvrResult>() {
                    @Override
                    public void accept(BaseSvrResult baseSvrResult) {
                        DALREMEX.getInstance()
                                .sendCB2Unity("papersdk://api/account/security/bind/secuity", JSON.toJSONString(baseSvrResult));
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        DALREMEX.getInstance()
                                .sendCB2Unity("papersdk://api/account/security/bind/secuity", new BaseResult(-1, throwable.getMessage()));
                    }
                });
    }

    /**
     * Resets the password through a security code. safetype uses the same 3 − safeType rule, for
     * example safeType 2 is sent as "1". The password itself is sent as given.
     */
    public void resetSafePass(String account, String password, String area, int type,
                              String safeCode, int safeType) {
        Map<String, String> params = new HashMap<>();
        params.put("password", password);
        params.put("safecode", safeCode.toUpperCase());
        params.put("safetype", String.valueOf(3 - safeType));
        if (!TextUtils.isEmpty(area)) {
            params.put("country", area);
        }
        if (StringUtils.isEmail(account) && (type == 0 || type == 2)) {
            params.put("email", account);
        } else if (StringUtils.isChinaPhoneLegal(account) && (type == 0 || type == 1)) {
            params.put("phone", account);
        } else {
            DALREMEX.getInstance()
                    .sendCB2Unity("papersdk://api/account/security/resetpass", new BaseResult(-4, "account type error"));
            return;
        }

        SimpleRequestPoster.commit(RetrofitClient.create(SafeAccountApi.class).resetPass(params),
                new Consumer<BaseSvrResult>() {
                    @Override
                    public void accept(BaseSvrResult baseSvrResult) {
                        DALREMEX.getInstance()
                                .sendCB2Unity("papersdk://api/account/security/resetpass", JSON.toJSONString(baseSvrResult));
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        DALREMEX.getInstance()
                                .sendCB2Unity("papersdk://api/account/security/resetpass", new BaseResult(-1, throwable.getMessage()));
                    }
                });
    }

    /**
     * Guest login has two paths. When a guest account is stored, it logs in with the stored
     * credentials. Otherwise it asks the server for a guest account tied to this device, stores it
     * and then logs in.
     */
    public void guestLogin() {
        if (!TextUtils.isEmpty(PCPrefer.getString(PCPrefer.GUEST_ACCOUNT, ""))) {
            guestAccountLogin(PCPrefer.getString(PCPrefer.GUEST_ACCOUNT, ""),
                    PCPrefer.getString(PCPrefer.GUEST_PWD, ""), new AccountLoginListener() {
                        @Override
                        public void onSuccess(AuthLoginResult result) {
                            // Only a successful login replaces the current auth. Analytics records
                            // every reply, with type 3 and the fixed value 2.
                            if (result.isSuccess()) {
                                mAuthLoginData = result;
                                login4EchoTracker();
                            }
                            PCAnalyse.getInstance().routerReport("Login",
                                    result.isSuccess() ? "success" : "fail",
                                    result.isSuccess() ? "" : String.valueOf(result.getRet()), 3, 2);
                            // For ret 1009 or 1020 the stored guest account is cleared and
                            // guestLogin runs again. That second pass finds no stored account and
                            // takes the server path below, whose callback never retries, so the
                            // recursion goes at most one level deep.
                            if (result.getRet() == 1009 || result.getRet() == 1020) {
                                PCPrefer.setString(PCPrefer.GUEST_ACCOUNT, "");
                                guestLogin();
                                return;
                            }
                            DALREMEX.getInstance()
                                    .sendCB2Unity("papersdk://api/account/login", JSON.toJSONString(result));
                        }

                        @Override
                        public void onFailed(String msg) {
                            DALREMEX.getInstance()
                                    .sendCB2Unity("papersdk://api/account/login", new BaseResult(-1, msg));

                            PCAnalyse.getInstance().routerReport("Login", "fail", msg, 3, 2);
                        }
                    });

            return;
        }

        // The device key sent to the server is the Android id and the serial joined by "_", both
        // read through the activity held by DALREMEX.
        Flowable<GuestResult> guestAccount = RetrofitClient.create(UserApi.class)
                .getGuestAccount(DeviceInfoUtils.getAndroidId(DALREMEX.getInstance()
                        .getActivity()) + "_" + DeviceInfoUtils.getSerial(DALREMEX.getInstance()
                        .getActivity()));
        SimpleRequestPoster.commit(guestAccount, new Consumer<GuestResult>() {
                    @Override
                    public void accept(final GuestResult guestResult) {
                        PGLog.d("generate guest ret" + guestResult.getRet() + guestResult.getMsg());
                        // A failed account generation is reported as "Regitser" with the server
                        // ret, and the reply is sent back on the login route as the final answer.
                        if (!guestResult.isSuccess()) {
                            PCAnalyse.getInstance().routerReport("Regitser", "fail", String.valueOf
                                    (guestResult.getRet()), 3, 2);

                            DALREMEX.getInstance()
                                    .sendCB2Unity("papersdk://api/account/login", JSON.toJSONString(guestResult));
                            return;
                        }
                        // The credentials are saved before the login attempt. If that login fails,
                        // the next guestLogin takes the stored-account path instead of creating
                        // another account.
                        PCPrefer.setString(PCPrefer.GUEST_ACCOUNT, guestResult.getAccount());
                        PCPrefer.setString(PCPrefer.GUEST_PWD, guestResult.getPassword());

                        guestAccountLogin(guestResult.getAccount(), guestResult.getPassword(), new AccountLoginListener() {
                            @Override
                            public void onSuccess(AuthLoginResult result) {
                                if (result.isSuccess()) {
                                    // The generated account's isnew flag is copied onto the login
                                    // reply, so the caller can tell that a new guest was created.
                                    // The same flag picks "Regitser" or "Login" for analytics.
                                    result.setIsnew(guestResult.getIsnew());

                                    mAuthLoginData = result;
                                    login4EchoTracker();
                                }
                                PCAnalyse.getInstance().routerReport(guestResult.getIsnew() == 1 ? "Regitser"
                                                : "Login",
                                        result.isSuccess() ? "success" : "fail",
                                        result.isSuccess() ? "" : String.valueOf(result.getRet()), 3, 2);
                                DALREMEX.getInstance()
                                        .sendCB2Unity("papersdk://api/account/login", JSON.toJSONString(result));
                            }

                            @Override
                            public void onFailed(String msg) {
                                // A thrown login error is sent as -1, and the stored credentials
                                // stay in place for the next attempt.
                                DALREMEX.getInstance()
                                        .sendCB2Unity("papersdk://api/account/login", new BaseResult(-1, msg));

                                PCAnalyse.getInstance().routerReport("Login", "fail", msg, 3, 2);
                            }
                        });
                    }
                },
                new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        DALREMEX.getInstance()
                                .sendCB2Unity("papersdk://api/account/login", new BaseResult(-1, throwable.getMessage()));
                        PCAnalyse.getInstance()
                                .routerReport("Login", "fail", throwable.getMessage(), 3, 2);
                    }
                });
    }

    /**
     * Wraps the guest login request so that each caller chooses its own handling. Every parsed
     * reply goes to onSuccess and every thrown error to onFailed, so exactly one of them is called
     * per request.
     */
    private void guestAccountLogin(String account, String password, final AccountLoginListener callback) {
        Flowable<AuthLoginResult> request = RetrofitClient.create(UserApi.class)
                .guestLogin(account, password);
        SimpleRequestPoster.commit(request, new Consumer<AuthLoginResult>() {
            @Override
            public void accept(AuthLoginResult authLoginResult) {
                PGLog.d("account login ret" + authLoginResult.getRet() + authLoginResult.getMsg());
                callback.onSuccess(authLoginResult);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                callback.onFailed(throwable.getMessage());
            }
        });
    }

    /**
     * Guest-to-third-party binding runs through the plugin's ordinary bind, with the plugin type
     * given as its custom value.
     */
    public void guestBindThirdParty(int plugType) {
        if (checkNotNull()) {
            mUser.bind(plugType);
        }
    }

    /**
     * Needs a stored guest account and answers -1 "no local guest account" without one. The
     * request is signed with the current nid and token, so the guest is expected to be logged in.
     */
    public void guestBindPhone(final String number, String password) {
        if (TextUtils.isEmpty(PCPrefer.getString(PCPrefer.GUEST_ACCOUNT, ""))) {
            DALREMEX.getInstance()
                    .sendCB2Unity("papersdk://api/account/bind/guesttophone", new BaseResult(-1, "no local guest account"));
            return;
        }

        SimpleRequestPoster.commit(RetrofitClient.create(UserApi.class)
                        .guestBindPhone(UserHelper.getGuestBindParams(getNid(), getToken(), number, password)),
                new Consumer<BindResult>() {
                    @Override
                    public void accept(BindResult baseSvrResult) {
                        // On success the stored login stops being a guest and takes the new
                        // refresh token. The guest account name is read into the record before the
                        // two preferences are cleared. Reversing those steps would save an empty
                        // guest account.
                        if (baseSvrResult.isSuccess()) {
                            mAuthLoginData.setRefresh_token(baseSvrResult.getRefreshToken());
                            mAuthLoginData.setIsguest(0);
                            // 记录 guest 账号绑定到其它账号的信息
                            GuestBindEntity info = new GuestBindEntity();
                            info.setAccount(number);
                            info.setAccountType(1);
                            info.setGuestAccount(PCPrefer.getString(PCPrefer.GUEST_ACCOUNT, ""));
                            info.setAuthLoginResult(getAuth());
                            PCPrefer.setString(PCPrefer.GUEST_BIND_INFO, JSON.toJSONString(info));
                            PCPrefer.setString(PCPrefer.GUEST_ACCOUNT, "");
                            PCPrefer.setString(PCPrefer.GUEST_PWD, "");
                        }
                        DALREMEX.getInstance()
                                .sendCB2Unity("papersdk://api/account/bind/guesttophone", JSON.toJSONString(baseSvrResult));
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        DALREMEX.getInstance()
                                .sendCB2Unity("papersdk://api/account/bind/guesttophone", new BaseResult(-1, throwable.getMessage()));
                    }
                });
    }

    /**
     * Binds the guest to a phone or an email account. With no stored guest it answers -5, not the
     * -1 that guestBindPhone uses. type follows the same rule: 0 any, 1 phone, 2 email.
     */
    public void guestBindPaper(final String account, String password, final int type) {
        if (TextUtils.isEmpty(PCPrefer.getString(PCPrefer.GUEST_ACCOUNT, ""))) {
            DALREMEX.getInstance()
                    .sendCB2Unity("papersdk://api/account/bind/guest", new BaseResult(-5, "no local guest account"));
            return;
        }

        Flowable<BindResult> request;
        // The phone branch is tested first, so with type 0 an account accepted by both checks is
        // bound as a phone.
        if (StringUtils.isChinaPhoneLegal(account) && (type == 0 || type == 1)) {
            request = RetrofitClient.create(UserApi.class)
                    .guestBindPhone(UserHelper.getGuestBindParams(getNid(), getToken(), account, password));
        } else if (StringUtils.isEmail(account) && (type == 0 || type == 2)) {
            request = RetrofitClient.create(UserApi.class)
                    .guestBindEmail(UserHelper.getGuestBindParams(getNid(), getToken(), account, password));
        } else {
            DALREMEX.getInstance()
                    .sendCB2Unity("papersdk://api/account/bind/guest", new BaseResult(-4, "account type error"));
            return;
        }

        SimpleRequestPoster.commit(request,
                new Consumer<BindResult>() {
                    @Override
                    public void accept(BindResult baseSvrResult) {
                        if (baseSvrResult.isSuccess()) {
                            mAuthLoginData.setRefresh_token(baseSvrResult.getRefreshToken());
                            mAuthLoginData.setIsguest(0);
                            // 记录 guest 账号绑定到其它账号的信息
                            GuestBindEntity info = new GuestBindEntity();
                            info.setAccount(account);
                            // The record's account type is worked out again from the account
                            // shape: 1 for a phone-shaped account, 2 otherwise.
                            info.setAccountType(StringUtils.isChinaPhoneLegal(account) ? 1 : 2);
                            info.setGuestAccount(PCPrefer.getString(PCPrefer.GUEST_ACCOUNT, ""));
                            info.setAuthLoginResult(getAuth());
                            PCPrefer.setString(PCPrefer.GUEST_BIND_INFO, JSON.toJSONString(info));
                            PCPrefer.setString(PCPrefer.GUEST_ACCOUNT, "");
                            PCPrefer.setString(PCPrefer.GUEST_PWD, "");
                        }
                        DALREMEX.getInstance()
                                .sendCB2Unity("papersdk://api/account/bind/guest", JSON.toJSONString(baseSvrResult));
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        DALREMEX.getInstance()
                                .sendCB2Unity("papersdk://api/account/bind/guest", new BaseResult(-1, throwable.getMessage()));
                    }
                });
    }

    public void guestBindUi(String custom) {
        if (checkNotNull()) {
            mUser.guestBindUi(custom);
        }
    }

    /**
     * Parameters come from the tpInfo string through UserHelper.getGuestTpParams. On success only
     * GUEST_ACCOUNT is cleared, and GUEST_PWD stays stored. The reply shares the bind/papertotp
     * route with bindthirdParty.
     */
    public void guestBindTp(String tpInfo) {
        Map<String, String> params = UserHelper.getGuestTpParams(tpInfo);

        Flowable<GuestBindResult> request = RetrofitClient.create(UserApi.class)
                .guestBindTp(params);
        SimpleRequestPoster.commit(request, new Consumer<GuestBindResult>() {
            @Override
            public void accept(GuestBindResult guestBindResult) {
                if (guestBindResult.isSuccess()) {
                    PCPrefer.setString(PCPrefer.GUEST_ACCOUNT, "");
                }
                DALREMEX.getInstance()
                        .sendCB2Unity("papersdk://api/account/bind/papertotp", JSON.toJSONString(guestBindResult));
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                DALREMEX.getInstance()
                        .sendCB2Unity("papersdk://api/account/bind/papertotp", new BaseResult(-1, throwable.getMessage()));
            }
        });
    }

    /**
     * On success a non-empty account in the reply is stored as the local guest, so hasLocalGuest
     * becomes true again. The stored password is not changed here.
     */
    public void guestUnbindTp(String tpInfo) {
        Map<String, String> params = UserHelper.getGuestTpParams(tpInfo);

        Flowable<GuestBindResult> request = RetrofitClient.create(UserApi.class)
                .guestUnbindTp(params);
        SimpleRequestPoster.commit(request, new Consumer<GuestBindResult>() {
            @Override
            public void accept(GuestBindResult guestBindResult) {
                if (guestBindResult.isSuccess()) {
                    if (!TextUtils.isEmpty(guestBindResult.getAccount())) {
                        // 将返回的游客账号保存到本地
                        String account = guestBindResult.getAccount();
                        PCPrefer.setString(PCPrefer.GUEST_ACCOUNT, account);
                    }
                }
                DALREMEX.getInstance()
                        .sendCB2Unity("papersdk://api/account/bind/unbindtp", JSON.toJSONString(guestBindResult));
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                DALREMEX.getInstance()
                        .sendCB2Unity("papersdk://api/account/bind/unbindtp", new BaseResult(-1, throwable.getMessage()));
            }
        });


    }

    /**
     * True when any non-empty guest account name is stored. It does not check whether that account
     * can still log in.
     */
    public boolean hasLocalGuest() {
        return !TextUtils.isEmpty(PCPrefer.getString(PCPrefer.GUEST_ACCOUNT, ""));
    }

    /**
     * Queries bind information for an account with no login needed, and forwards the reply
     * unchanged.
     */
    public void queryBindInfo(String account) {
        Flowable<BindInfoResult> request = RetrofitClient.create(UserApi.class)
                .getBindInfo(account);
        SimpleRequestPoster.commit(request,
                new Consumer<BindInfoResult>() {
                    @Override
                    public void accept(BindInfoResult bindInfoResult) {
                        DALREMEX.getInstance()
                                .sendCB2Unity("papersdk://api/account/bind/info", JSON.toJSONString(bindInfoResult));
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        DALREMEX.getInstance()
                                .sendCB2Unity("papersdk://api/account/bind/info", new BaseResult(-1, throwable.getMessage()));
                    }
                });
    }

    /**
     * Needs a login. It answers -1 "not login" without one, and otherwise fetches the takeover
     * code for the current nid and token.
     */
    public void getTakeoverCode() {
        if (mAuthLoginData == null) {
            DALREMEX.getInstance()
                    .sendCB2Unity("papersdk://api/takeovercode/index", new BaseResult(-1, "not login"));
            return;
        }
        SimpleRequestPoster.commit(RetrofitClient.create(UserApi.class)
                        .getTakeOverCode(getNid(), getToken()),
                new Consumer<TakeOverCodeResult>() {
                    @Override
                    public void accept(TakeOverCodeResult takeOverCodeResult) {
                        DALREMEX.getInstance()
                                .sendCB2Unity("papersdk://api/takeovercode/index", JSON.toJSONString(takeOverCodeResult));
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        DALREMEX.getInstance()
                                .sendCB2Unity("papersdk://api/takeovercode/index", new BaseResult(-1, throwable.getMessage()));
                    }
                });
    }

    /**
     * Creates a takeover code protected by the given password for the logged-in account, again
     * refusing with -1 when nobody is logged in.
     */
    public void createTakeoverCode(String password) {
        if (mAuthLoginData == null) {
            DALREMEX.getInstance()
                    .sendCB2Unity("papersdk://api/takeovercode/create", new BaseResult(-1, "not login"));
            return;
        }
        SimpleRequestPoster.commit(RetrofitClient.create(UserApi.class)
                        .createTakeoverCode(getNid(), getToken(), password),
                new Consumer<TakeOverCodeResult>() {
                    @Override
                    public void accept(TakeOverCodeResult takeOverCodeResult) {
                        DALREMEX.getInstance()
                                .sendCB2Unity("papersdk://api/takeovercode/create", JSON.toJSONString(takeOverCodeResult));
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        DALREMEX.getInstance()
                                .sendCB2Unity("papersdk://api/takeovercode/create", new BaseResult(-1, throwable.getMessage()));
                    }
                });
    }

    /**
     * With nobody logged in it goes straight to the takeover. When logged in, it first fetches the
     * current account's own code, so that a code belonging to the same account is refused.
     */
    public void useTakeoverCode(final String code, final String password) {
        if (mAuthLoginData == null) {
            useTakeoverCodeStep2(code, password);
            return;
        }
        SimpleRequestPoster.commit(RetrofitClient.create(UserApi.class)
                        .getTakeOverCode(getNid(), getToken()),
                new Consumer<TakeOverCodeResult>() {
                    @Override
                    public void accept(TakeOverCodeResult takeOverCodeResult) {
                        // A matching code means the caller is trying to take over the account
                        // already in use, so it answers -6 "has loged in" and stops. Any other
                        // reply, including a failed lookup reply, goes on to step 2.
                        if (takeOverCodeResult.isSuccess() && takeOverCodeResult.getCode().equals(code)) {
                            DALREMEX.getInstance()
                                    .sendCB2Unity("papersdk://api/takeovercode/takeover", new BaseResult(-6, "has loged in"));
                            return;
                        }
                        useTakeoverCodeStep2(code, password);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        // A thrown error during the own-code check ends the flow with -1, and step
                        // 2 never runs.
                        DALREMEX.getInstance()
                                .sendCB2Unity("papersdk://api/takeovercode/takeover", new BaseResult(-1, throwable.getMessage()));
                    }
                });
    }

    /**
     * A successful takeover stores the returned account and password as the local guest
     * credentials but does not log in. mAuthLoginData stays as it was until a guest login, for
     * example TakeoverGuestLogin, uses them.
     */
    private void useTakeoverCodeStep2(String code, String password) {
        SimpleRequestPoster.commit(RetrofitClient.create(UserApi.class)
                        .useTakeoverCode(code, password),
                new Consumer<TakeOverCodeUseResult>() {
                    @Override
                    public void accept(TakeOverCodeUseResult takeOverCodeUseResult) {
                        if (takeOverCodeUseResult.isSuccess()) {
                            PCPrefer.setString(PCPrefer.GUEST_ACCOUNT, takeOverCodeUseResult.getAccount());
                            PCPrefer.setString(PCPrefer.GUEST_PWD, takeOverCodeUseResult.getPassword());
                        }

                        DALREMEX.getInstance()
                                .sendCB2Unity("papersdk://api/takeovercode/takeover", JSON.toJSONString(takeOverCodeUseResult));
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        DALREMEX.getInstance()
                                .sendCB2Unity("papersdk://api/takeovercode/takeover", new BaseResult(-1, throwable.getMessage()));
                    }
                });
    }

    /**
     * Fetches a fresh guest account from the server when none is stored or when fromBind is true.
     * Otherwise it logs in with the stored credentials. useCache picks the server call: true uses
     * getGuestAccount and false uses getUnbindGuestAccount.
     */
    public void TakeoverGuestLogin(boolean useCache, boolean fromBind) {
        if (TextUtils.isEmpty(PCPrefer.getString(PCPrefer.GUEST_ACCOUNT, ""))
                || fromBind) {
            Flowable<GuestResult> request;
            // The device key is built the same way as in guestLogin: Android id, "_", serial.
            String deviceInfo = DeviceInfoUtils.getAndroidId(DALREMEX.getInstance()
                    .getActivity()) + "_" + DeviceInfoUtils.getSerial(DALREMEX.getInstance()
                    .getActivity());
            if (useCache) {
                request = RetrofitClient.create(UserApi.class)
                        .getGuestAccount(deviceInfo);
            } else {
                request = RetrofitClient.create(UserApi.class)
                        .getUnbindGuestAccount(deviceInfo);
            }
            SimpleRequestPoster.commit(request, new Consumer<GuestResult>() {
                @Override
                public void accept(final GuestResult guestResult) {
                    if (guestResult.isSuccess()) {
                        PCPrefer.setString(PCPrefer.GUEST_ACCOUNT, guestResult.getAccount());
                        PCPrefer.setString(PCPrefer.GUEST_PWD, guestResult.getPassword());

                        // The login uses the values just written to PCPrefer, read back from it,
                        // which are the same account and password as the reply.
                        guestAccountLogin(PCPrefer.getString(PCPrefer.GUEST_ACCOUNT, ""),
                                PCPrefer.getString(PCPrefer.GUEST_PWD, ""), new AccountLoginListener() {
                                    @Override
                                    public void onSuccess(AuthLoginResult result) {
                                        // isnew is copied before the success check, so even a
                                        // failed login reply carries the generation's flag.
                                        result.setIsnew(guestResult.getIsnew());
                                        if (result.isSuccess()) {
                                            mAuthLoginData = result;
                                            login4EchoTracker();
                                        }
                                        DALREMEX.getInstance()
                                                .sendCB2Unity("papersdk://api/takeovercode/guestlogin", JSON.toJSONString(result));
                                        PCAnalyse.getInstance().routerReport(guestResult.getIsnew() == 1 ? "Regitser"
                                                        : "Login",
                                                result.isSuccess() ? "success" : "fail",
                                                result.isSuccess() ? "" : String.valueOf(result.getRet()), 3, 2);
                                    }

                                    @Override
                                    public void onFailed(String msg) {
                                        DALREMEX.getInstance()
                                                .sendCB2Unity("papersdk://api/takeovercode/guestlogin", new BaseResult(-1, msg));
                                        PCAnalyse.getInstance().routerReport("Login", "fail", msg, 3, 2);
                                    }
                                });
                    } else {
                        // A failed generation is sent back as is on the guestlogin route and
                        // counted as a failed "Regitser".
                        DALREMEX.getInstance()
                                .sendCB2Unity("papersdk://api/takeovercode/guestlogin", JSON.toJSONString(guestResult));
                        PCAnalyse.getInstance().routerReport("Regitser", "fail",
                                String.valueOf(guestResult.getRet()), 3, 2);
                    }
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) {
                    DALREMEX.getInstance()
                            .sendCB2Unity("papersdk://api/takeovercode/guestlogin", new BaseResult(-1, throwable.getMessage()));
                    PCAnalyse.getInstance().routerReport("Login", "fail", throwable.getMessage(), 3, 2);
                }
            });
        } else {
            guestAccountLogin(PCPrefer.getString(PCPrefer.GUEST_ACCOUNT, ""),
                    PCPrefer.getString(PCPrefer.GUEST_PWD, ""), new AccountLoginListener() {
                        @Override
                        public void onSuccess(AuthLoginResult result) {
                            // Unlike guestLogin, ret 1009 or 1020 here neither clears the stored
                            // account nor retries. The caller gets -8 and decides what to do,
                            // while analytics still records the raw reply.
                            if (result.getRet() == 1009 || result.getRet() == 1020) {
                                DALREMEX.getInstance()
                                        .sendCB2Unity("papersdk://api/takeovercode/guestlogin", new BaseResult(-8, "account has been token over"));
                            } else {
                                if (result.isSuccess()) {
                                    mAuthLoginData = result;
                                    login4EchoTracker();
                                }
                                DALREMEX.getInstance()
                                        .sendCB2Unity("papersdk://api/takeovercode/guestlogin", JSON.toJSONString(result));
                            }

                            // This report runs for every reply, including the -8 case, and uses
                            // the server ret, not -8.
                            PCAnalyse.getInstance().routerReport("Login",
                                    result.isSuccess() ? "success" : "fail",
                                    result.isSuccess() ? "" : String.valueOf(result.getRet()), 3, 2);
                        }

                        @Override
                        public void onFailed(String msg) {
                            DALREMEX.getInstance()
                                    .sendCB2Unity("papersdk://api/takeovercode/guestlogin", new BaseResult(-1, msg));
                            PCAnalyse.getInstance().routerReport("Login", "fail", msg, 3, 2);
                        }
                    });
        }
    }

    /**
     * Same as the three-argument getCode with a null limit.
     */
    public void getCode(String account, int type) {
        getCode(account, type, null);
    }

    /**
     * Same branching as resetPassword: type outside 0 to 2 gives -4. An empty account with type 1
     * or 2 and a stored nid sends by account id. Otherwise email needs type 0 or 2 and phone needs
     * type 0 or 1. limit goes to the id and phone requests only, and the email request ignores it.
     */
    public void getCode(String account, int type, String limit) {
        if (type != 0 && type != 2 && type != 1) {
            DALREMEX.getInstance()
                    .sendCB2Unity("papersdk://api/account/code", new BaseResult(-4, "type error"));
            return;
        }
        Flowable<BaseSvrResult> request;
        if (TextUtils.isEmpty(account) && type != 0 && !TextUtils.isEmpty(getNid())) {
            request = RetrofitClient.create(UserApi.class)
                    .sendCodeByIdScene(getNid(), getToken(), type, limit);
        } else if (StringUtils.isEmail(account) && (type == 0 || type == 2)) {
            request = RetrofitClient.create(UserApi.class)
                    .sendEmailCode(account);
        } else if (StringUtils.isChinaPhoneLegal(account) && (type == 0 || type == 1)) {
            request = RetrofitClient.create(UserApi.class)
                    .sendPhoneCodeByScene(account, limit);
        } else {
            // Example: account "" with type 1 and no login gives -1 "not login". An account
            // matching neither shape, or "" with type 0, gives -4.
            if (TextUtils.isEmpty(account) && type != 0) {
                DALREMEX.getInstance()
                        .sendCB2Unity("papersdk://api/account/code", new BaseResult(-1, "not login"));
            } else {
                DALREMEX.getInstance()
                        .sendCB2Unity("papersdk://api/account/code", new BaseResult(-4, "account type error"));
            }
            return;
        }

        SimpleRequestPoster.commit(request,
                new Consumer<BaseSvrResult>() {
                    @Override
                    public void accept(BaseSvrResult baseSvrResult) {
                        DALREMEX.getInstance()
                                .sendCB2Unity("papersdk://api/account/code", JSON.toJSONString(baseSvrResult));
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        DALREMEX.getInstance()
                                .sendCB2Unity("papersdk://api/account/code", new BaseResult(-1, throwable.getMessage()));
                    }
                });
    }

    /**
     * Branches in the same order as getCode. Only the email branch upper-cases the code. The phone
     * and id branches send it exactly as given.
     */
    public void checkCode(String account, String code, int type) {
        if (type != 0 && type != 2 && type != 1) {
            DALREMEX.getInstance()
                    .sendCB2Unity("papersdk://api/account/verifycode", new BaseResult(-4, "type error"));
            return;
        }
        Flowable<BaseSvrResult> request;
        if (TextUtils.isEmpty(account) && type != 0 && !TextUtils.isEmpty(getNid())) {
            request = RetrofitClient.create(UserApi.class)
                    .verifyCodeById(getNid(), getToken(), type, code);
        } else if (StringUtils.isEmail(account) && (type == 0 || type == 2)) {
            request = RetrofitClient.create(UserApi.class)
                    .checkEmailCode(account, code.toUpperCase());
        } else if (StringUtils.isChinaPhoneLegal(account) && (type == 0 || type == 1)) {
            request = RetrofitClient.create(UserApi.class)
                    .checkPhoneCode(account, code);
        } else {
            // As in getCode, an empty account with type 1 or 2 is reported as not logged in, since
            // the id branch needed a stored nid.
            if (TextUtils.isEmpty(account) && type != 0) {
                DALREMEX.getInstance()
                        .sendCB2Unity("papersdk://api/account/verifycode", new BaseResult(-1, "not login"));
            } else {
                DALREMEX.getInstance()
                        .sendCB2Unity("papersdk://api/account/verifycode", new BaseResult(-4, "account type error"));
            }
            return;
        }

        SimpleRequestPoster.commit(request,
                new Consumer<BaseSvrResult>() {
                    @Override
                    public void accept(BaseSvrResult baseSvrResult) {
                        DALREMEX.getInstance()
                                .sendCB2Unity("papersdk://api/account/verifycode", JSON.toJSONString(baseSvrResult));
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        DALREMEX.getInstance()
                                .sendCB2Unity("papersdk://api/account/verifycode", new BaseResult(-1, throwable.getMessage()));
                    }
                });
    }

    /**
     * Sends the email, code, password and invite code directly to guestBindEmail, with no
     * stored-guest check and no update of local state.
     */
    @Deprecated
    public void bindEmailAccount(String email, String code, String password, String inviteCode) {
        SimpleRequestPoster.commit(RetrofitClient.create(UserApi.class)
                        .guestBindEmail(email, code, password, inviteCode),
                new Consumer<BaseSvrResult>() {
                    @Override
                    public void accept(BaseSvrResult baseSvrResult) {
                        DALREMEX.getInstance()
                                .sendCB2Unity("papersdk://api/account/bind/guesttoemail", JSON.toJSONString(baseSvrResult));
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        DALREMEX.getInstance()
                                .sendCB2Unity("papersdk://api/account/bind/guesttoemail", new BaseResult(-1, throwable.getMessage()));
                    }
                });

    }

    /**
     * Same as the five-argument version with a null authResult.
     */
    public void thirdPartyBindEmail(String account, String code, String passwd, String inviteCode) {
        thirdPartyBindEmail(account, code, passwd, inviteCode, null);
    }

    /**
     * Forwards all five values to the server unchanged and reports on the bind/tptoemail route. No
     * local login or guest state changes.
     */
    public void thirdPartyBindEmail(String account, String code, String passwd, String inviteCode,
                                    String authResult) {
        SimpleRequestPoster.commit(RetrofitClient.create(UserApi.class)
                        .thirdPartyBindEmail(account, code, passwd, inviteCode, authResult),
                new Consumer<BaseSvrResult>() {
                    @Override
                    public void accept(BaseSvrResult baseSvrResult) {
                        DALREMEX.getInstance()
                                .sendCB2Unity("papersdk://api/account/bind/tptoemail", JSON.toJSONString(baseSvrResult));
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        DALREMEX.getInstance()
                                .sendCB2Unity("papersdk://api/account/bind/tptoemail", new BaseResult(-1, throwable.getMessage()));
                    }
                });
    }

    /**
     * Builds the online-duration request without sending it. A missing login or missing game data
     * becomes an error Flowable instead of an exception, so the subscriber's error consumer
     * receives it.
     */
    public Flowable<YouthResult> createDurationReport(long duration) {
        AuthLoginResult authLoginResult = getAuth();
        if (authLoginResult == null) {
            return Flowable.error(new RuntimeException("account already logout, auth is null"));
        }
        // Game data is set through submitExtraData. Without it the role and zone ids below would
        // have no source, so the report is refused before they are read.
        if (!GameUtil.hasGameData()) {
            return Flowable.error(new RuntimeException("进入区服未调用'papersdk://api/account/submitdata'或者已经退出游戏区服"));
        }

        String role = GameUtil.getInstance()
                .getRoleId();

        String area = GameUtil.getInstance()
                .getZoneId();

        // The device id here is read through DALREMEX's context, not the activity used by the
        // guest calls. GameUtil.isLogout is passed along, so a report sent during logout carries
        // that flag.
        return RetrofitClient.create(YouthApi.class)
                .reportOnlineDuration(
                        authLoginResult.getNid(),
                        authLoginResult.getToken(),
                        DALREMEX.getInstance()
                                .getAssembledRegion(),
                        area,
                        role,
                        duration,
                        DeviceInfoUtils.getAndroidId(DALREMEX.getInstance()
                                .getContext()),
                        GameUtil.isLogout(),
                        DALREMEX.getInstance()
                                .getRegion()
                );
    }

    /**
     * Sends the duration report and forwards the reply converted by asResult. Any error, including
     * the refusals built into createDurationReport, reaches the caller through
     * Results.defaultError on the antiaddiction route.
     */
    public void reportOnlineDuration(long duration) {
        SimpleRequestPoster.commit(createDurationReport(duration),
                new Consumer<YouthResult>() {
                    @Override
                    public void accept(YouthResult youthResult) {
                        DALREMEX.getInstance()
                                .sendCB2Unity("papersdk://api/account/antiaddiction", JSON.toJSONString(youthResult.asResult()));
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        DALREMEX.getInstance()
                                .sendCB2Unity("papersdk://api/account/antiaddiction", Results.defaultError(throwable));
                    }
                });
    }
}
