package com.beltador.gamelib.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.alibaba.fastjson.JSONObject;
import com.beltador.gamelib.PCPrefer;
import com.beltador.gamelib.router.interceptor.keycheck.CheckKeyUtil;
import com.beltador.gamelib.router.interceptor.keycheck.config.PropertyConfigurable;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.Year;

/** Account jobs and the anti-addiction pushes through GameActivity, the router, PCUser and the backend stand-in. */
public class AccountTest extends GameTestBase {
    private static final String RENEWAL = "papersdk://api/account/renewal";
    private static final String REFRESH = "papersdk://api/account/refreshtoken";
    private static final String VERIFY_CODE = "papersdk://api/account/verifycode";
    private static final String ANTI_ADDICTION = "papersdk://api/account/antiaddiction";
    private static final String LOGIN = "papersdk://api/account/login";
    private static final String GUEST = "{\"accountType\":3}";
    private static final String PASSWORD_LOGIN = "papersdk://api/account/passwordlogin";
    private static final String LOGOUT = "papersdk://api/account/logout";
    private static final String EXISTS = "papersdk://api/account/exists";
    private static final String REGISTER = "papersdk://api/account/register";
    private static final String CODE = "papersdk://api/account/code";
    private static final String RESET = "papersdk://api/account/resetpass";
    private static final String YOUTH = "papersdk://api/account/youth/";
    private static final String ROLE = "\"roleId\":\"1\",\"roleName\":\"hero\",\"zoneId\":\"1\",\"zoneName\":\"east\"";

    private static void assertAnswer(int ret, String msg, JSONObject answer) {
        assertEquals(ret, answer.getIntValue("ret"));
        assertEquals(msg, answer.getString("msg"));
    }

    /** Has the game send an SMS code to the phone; returns the code as the backend stand-in sent it. */
    private String phoneCode(String phone) {
        assertEquals(0, call("papersdk://api/account/phonecode", json("phone", phone)).getIntValue("ret"));
        return backend.codeSentTo(phone);
    }

    /** Logs in (registering at first) with the phone and the SMS code sent to it. */
    private JSONObject phoneLogin(String phone) {
        return call("papersdk://api/account/regloginphone", json("phone", phone, "verifyCode", phoneCode(phone)));
    }

    /** Sends a youth route that runs on a new thread and waits for its answer. */
    private JSONObject youth(String route, String json) {
        game.send(YOUTH + route, json);
        return game.answer(YOUTH + route, 10_000);
    }

    private String loginRefreshToken() {
        init();
        return call("papersdk://api/account/login", "{\"accountType\":3}").getString("refresh_token");
    }

    /** Login's refresh token is near its expiry: renewal trades it for a new one, which refreshes the access token. */
    @Test
    public void renewalGivesANewRefreshTokenThatRefreshes() {
        String first = loginRefreshToken();
        JSONObject renewed = call(RENEWAL, json("refreshToken", first));
        assertEquals(0, renewed.getIntValue("ret"));
        String second = renewed.getString("refresh_token");
        assertNotNull(second);
        assertNotEquals(first, second);
        JSONObject refreshed = call(REFRESH, json("refreshToken", second));
        assertEquals(0, refreshed.getIntValue("ret"));
        assertNotNull(refreshed.getString("access_token"));
    }

    /** Renewal retires the old token; a token that is no JWT never reaches the server. */
    @Test
    public void renewalRefusesARetiredTokenAndOneThatIsNoJwt() {
        String first = loginRefreshToken();
        assertEquals(0, call(RENEWAL, json("refreshToken", first)).getIntValue("ret"));
        assertEquals(1001, call(RENEWAL, json("refreshToken", first)).getIntValue("ret"));
        assertEquals(1001, call(REFRESH, json("refreshToken", first)).getIntValue("ret"));
        JSONObject notJwt = call(RENEWAL, json("refreshToken", "plain"));
        assertEquals(-1, notJwt.getIntValue("ret"));
        assertTrue(notJwt.getString("msg").startsWith("不是 JWT 格式数据"));
    }

    @Test
    public void verifyCodeChecksAMailCode() {
        init();
        String code = mailCode("verify@example.com");
        assertEquals(1005, call(VERIFY_CODE, json("account", "verify@example.com", "code", "000000", "type", 2)).getIntValue("ret"));
        assertEquals(0, call(VERIFY_CODE, json("account", "verify@example.com", "code", code, "type", 2)).getIntValue("ret"));
    }

    /** An unknown type, and an empty account with no session, are answered on verifycode itself. */
    @Test
    public void verifyCodeAnswersItsOwnErrorsOnVerifyCode() {
        init();
        call("papersdk://api/account/logout", "{}");
        assertAnswer(-4, "type error", call(VERIFY_CODE, json("account", "", "code", "1", "type", 5)));
        assertAnswer(-1, "not login", call(VERIFY_CODE, json("account", "", "code", "1", "type", 1)));
    }

    /** The test push comes 30 s after it is asked for, and not before. */
    @Test
    public void antiAddictionTestPushesItsResultThirtySecondsLater() {
        call("papersdk://api/sdkInfo", "{}"); // the first route after start waits for the SDK's key settings
        game.send("papersdk://api/account/antiaddiction/test", "{\"type\":1}");
        game.advance(29_000);
        assertNull(game.answer(ANTI_ADDICTION, 0));
        game.advance(1_000);
        JSONObject push = game.answer(ANTI_ADDICTION, 1_000);
        assertNotNull(push);
        assertEquals(7200, push.getIntValue("onlinetoday"));
        assertEquals(1, push.getIntValue("limitType"));
    }

    /** Entering the game starts the online time; leaving it reports the time spent, which the backend adds up. */
    @Test
    public void leavingTheGameReportsTheTimeOnline() {
        init();
        call("papersdk://api/account/login", "{\"accountType\":3}");
        assertEquals("success", call("papersdk://api/account/submitdata", "{\"dataType\":3," + ROLE + "}").getString("msg"));
        assertEquals(0, game.answer(ANTI_ADDICTION, 10_000).getIntValue("onlinetoday"));
        game.advance(5_000);
        game.send("papersdk://api/account/submitdata", "{\"dataType\":5," + ROLE + "}");
        int online = game.answer(ANTI_ADDICTION, 10_000).getIntValue("onlinetoday");
        assertTrue("online " + online, online >= 5 && online < 10);
    }

    /** Facebook login (accountType 5) reaches the Facebook SDK with the manifest's app id; with no Facebook app here it fails. */
    @Test
    public void facebookLoginReachesTheFacebookSdk() throws Exception {
        init();
        JSONObject content = call("papersdk://api/account/login", "{\"accountType\":5}");
        assertEquals(-1, content.getIntValue("ret"));
        assertTrue(content.getString("msg").contains("FacebookActivity could not be started"));
    }

    /** Without an accountType the channel logs in a guest. */
    @Test
    public void channelLoginIsAGuest() {
        init();
        JSONObject login = call(LOGIN, "{}");
        assertEquals(0, login.getIntValue("ret"));
        assertEquals(1, login.getIntValue("isguest"));
    }

    /** Apple sign-in opens its dialog on Apple's authorize page, whose redirect is below the backend's URL; cancelling the dialog cancels the login. */
    @Test
    public void appleLoginOpensItsDialogAndCancels() {
        init();
        game.send(LOGIN, "{\"accountType\":11}");
        assertTrue(await(() -> ShadowDialog.getLatestDialog() != null, 5_000));
        Dialog dialog = ShadowDialog.getLatestDialog();
        WebView web = (WebView) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        String authorize = shadowOf(web).getLastLoadedUrl();
        assertTrue(authorize, authorize.startsWith("https://appleid.apple.com/auth/authorize?client_id=dev-apple-client-id&redirect_uri="
                + backend.baseUrl() + "/apple/redirect/10001&"));
        dialog.cancel();
        assertAnswer(-2, "", game.answer(LOGIN, 5_000));
    }

    /** The key check passes Google sign-in (its client id is named), which starts Google's sign-in activity, and Twitter's, whose service is asked; a key the settings lack is refused with -15. */
    @Test
    public void keyCheckPassesGoogleSignInToItsActivity() {
        init();
        game.send(LOGIN, "{\"accountType\":6}");
        assertTrue(await(() -> shadowOf(game.activity()).peekNextStartedActivity() != null, 5_000));
        assertEquals("com.google.android.gms.auth.api.signin.internal.SignInHubActivity",
                shadowOf(game.activity()).getNextStartedActivity().getComponent().getClassName());
        assertAnswer(-1, "Twitter sign-in service is not available", call(LOGIN, "{\"accountType\":7}"));
        assertTrue(CheckKeyUtil.keyNotConfigured(new PropertyConfigurable(game.activity(), "absent.properties"), "GOOGLE_CLIENT_ID", LOGIN));
        assertAnswer(-15, "GOOGLE_CLIENT_ID not configured in absent.properties", game.answer(LOGIN, 1_000));
    }

    /** The guest is kept on the device and logs in again; one the server no longer knows is replaced by the device's. */
    @Test
    public void guestIsKeptLocallyAndReplacedWhenTheServerLostIt() {
        init();
        String nid = call(LOGIN, GUEST).getString("nid");
        assertTrue(call("papersdk://api/account/haslocalguest", "{}").getBooleanValue("haslocalguest"));
        assertEquals(nid, call(LOGIN, GUEST).getString("nid"));
        PCPrefer.setString(PCPrefer.GUEST_ACCOUNT, "lost-guest");
        JSONObject again = call(LOGIN, GUEST);
        assertEquals(0, again.getIntValue("ret"));
        assertEquals(nid, again.getString("nid"));
    }

    @Test
    public void passwordLoginPassesOnARefusalAndNeedsAPassword() {
        init();
        registerMail("login@example.com", "secret1");
        JSONObject login = call(PASSWORD_LOGIN, json("account", "login@example.com", "password", "secret1"));
        assertEquals(0, login.getIntValue("ret"));
        assertEquals(0, login.getIntValue("isguest"));
        assertEquals(1020, call(PASSWORD_LOGIN, json("account", "login@example.com", "password", "wrong")).getIntValue("ret"));
        assertAnswer(-4, "password value is null", call(PASSWORD_LOGIN, json("account", "login@example.com")));
    }

    /** The SMS code registers the phone at the first login and logs it in afterwards. */
    @Test
    public void phoneCodeLoginRegistersThenLogsIn() {
        init();
        JSONObject first = phoneLogin("13800000001");
        assertEquals(0, first.getIntValue("ret"));
        assertEquals(1, first.getIntValue("isnew"));
        JSONObject second = phoneLogin("13800000001");
        assertEquals(first.getString("nid"), second.getString("nid"));
        assertEquals(0, second.getIntValue("isnew"));
    }

    @Test
    public void logoutEndsTheSessionThatIsGuestAsks() {
        init();
        call(LOGIN, GUEST);
        assertEquals(Boolean.TRUE, call("papersdk://api/account/isguest", "{}").getBoolean("is_guest"));
        assertEquals(0, call(LOGOUT, "{}").getIntValue("ret"));
        assertAnswer(-1, "not login", call("papersdk://api/account/isguest", "{}"));
    }

    @Test
    public void verifyTokenAsksTheServer() {
        init();
        JSONObject login = call(LOGIN, GUEST);
        String route = "papersdk://api/account/verifytoken";
        assertEquals(0, call(route, json("nid", login.getString("nid"), "token", login.getString("token"))).getIntValue("ret"));
        assertEquals(1001, call(route, json("nid", login.getString("nid"), "token", "forged")).getIntValue("ret"));
    }

    /** register takes a phone or a mail address by its form; then the account exists, with a password. */
    @Test
    public void registerByPhoneMakesAnAccountThatExists() {
        init();
        assertFalse(call(EXISTS, json("account", "13800000002")).getBooleanValue("exists"));
        JSONObject reg = call(REGISTER,
                json("account", "13800000002", "verifyCode", phoneCode("13800000002"), "password", "pw"));
        assertEquals(0, reg.getIntValue("ret"));
        assertNotNull(reg.getString("nid"));
        JSONObject exists = call(EXISTS, json("account", "13800000002"));
        assertTrue(exists.getBooleanValue("exists"));
        assertTrue(exists.getBooleanValue("issetpass"));
        assertAnswer(-4, "account type error", call(REGISTER, json("account", "someone", "verifyCode", "1", "password", "pw")));
    }

    @Test
    public void legacyRegistrationsByPhoneAndByMail() {
        init();
        String regPhone = "papersdk://api/account/regphone";
        String phone = json("phone", "13800000003", "password", "pw", "verifyCode", phoneCode("13800000003"));
        assertEquals(0, call(regPhone, phone).getIntValue("ret"));
        assertEquals(1008, call(regPhone, phone).getIntValue("ret"));
        JSONObject mail = call("papersdk://api/account/regemail", json("account", "legacy@example.com",
                "code", mailCode("legacy@example.com"), "password", "pw", "realName", "Lee", "realId", "110101199001010011"));
        assertEquals(0, mail.getIntValue("ret"));
        assertEquals(0, call(PASSWORD_LOGIN, json("account", "legacy@example.com", "password", "pw")).getIntValue("ret"));
    }

    /** A code goes to a phone, a mail address, or the logged-in account; an unknown type or address form is -4. */
    @Test
    public void codesGoToAddressesOrTheLoggedInAccount() {
        init();
        assertEquals(0, call(CODE, json("account", "13800000004", "type", 1, "scene", "login")).getIntValue("ret"));
        assertNotNull(backend.codeSentTo("13800000004"));
        assertNotNull(mailCode("code@example.com"));
        String nid = call(LOGIN, GUEST).getString("nid");
        assertEquals(0, call(CODE, json("account", "", "type", 2)).getIntValue("ret"));
        assertNotNull(backend.codeSentTo(nid));
        assertAnswer(-4, "type error", call(CODE, json("account", "13800000004", "type", 3)));
        assertAnswer(-4, "account type error", call(CODE, json("account", "13800000004", "type", 2)));
    }

    @Test
    public void resetPasswordWithAMailCode() {
        init();
        registerMail("reset@example.com", "old");
        String code = mailCode("reset@example.com");
        assertEquals(0, call(RESET, json("account", "reset@example.com", "code", code, "password", "new1", "type", 0)).getIntValue("ret"));
        assertEquals(1020, call(PASSWORD_LOGIN, json("account", "reset@example.com", "password", "old")).getIntValue("ret"));
        assertEquals(0, call(PASSWORD_LOGIN, json("account", "reset@example.com", "password", "new1")).getIntValue("ret"));
    }

    @Test
    public void legacyResetsByPhoneAndByMail() {
        init();
        phoneLogin("13800000005");
        String phone = json("account", "13800000005", "code", phoneCode("13800000005"), "password", "pw5");
        assertEquals(0, call(RESET + "/phone", phone).getIntValue("ret"));
        assertEquals(0, call(PASSWORD_LOGIN, json("account", "13800000005", "password", "pw5")).getIntValue("ret"));
        registerMail("legacyreset@example.com", "old");
        String mail = json("account", "legacyreset@example.com", "code", mailCode("legacyreset@example.com"), "password", "pw6");
        assertEquals(0, call(RESET + "/email", mail).getIntValue("ret"));
        assertEquals(0, call(PASSWORD_LOGIN, json("account", "legacyreset@example.com", "password", "pw6")).getIntValue("ret"));
    }

    /** The youth login answers on its own route with the server's youth check; the plain login route is not answered. */
    @Test
    public void youthLoginAnswersWithTheYouthCheckInsteadOfTheLogin() {
        init();
        JSONObject youth = call(YOUTH + "login", GUEST);
        assertEquals(0, youth.getIntValue("ret"));
        assertNotNull(youth.getString("token"));
        assertEquals(1, youth.getJSONObject("youth_msg").getIntValue("is_guest"));
        assertEquals(-1, youth.getJSONObject("youth_msg").getIntValue("remaintoday"));
        assertNull(game.answer(LOGIN, 0));
        assertEquals(0, call(LOGIN, GUEST).getIntValue("ret")); // the interception was for that login alone
    }

    /** A refused login reaches the youth route as it is, with no youth check. */
    @Test
    public void youthPasswordLoginChecksASuccessAndPassesOnARefusal() {
        init();
        registerMail("youth@example.com", "pw");
        JSONObject youth = call(YOUTH + "passwordlogin", json("account", "youth@example.com", "password", "pw"));
        assertEquals(0, youth.getIntValue("ret"));
        assertEquals(0, youth.getJSONObject("youth_msg").getIntValue("ret"));
        JSONObject refused = call(YOUTH + "passwordlogin", json("account", "youth@example.com", "password", "wrong"));
        assertEquals(1020, refused.getIntValue("ret"));
        assertNull(refused.get("youth_msg"));
    }

    @Test
    public void youthPhoneCodeLogin() {
        init();
        JSONObject youth = youth("regloginphone", json("phone", "13800000006", "verifyCode", phoneCode("13800000006")));
        assertEquals(0, youth.getIntValue("ret"));
        assertEquals(1, youth.getIntValue("isnew"));
        assertEquals(0, youth.getJSONObject("youth_msg").getIntValue("ret"));
        assertEquals(1005, youth("regloginphone", json("phone", "13800000006", "verifyCode", "000000")).getIntValue("ret"));
    }

    /** A refresh token logs in again (fastlogin), refreshes the access token and has it verified, each with the youth check. */
    @Test
    public void youthTokenRoutesCheckTheSession() {
        init();
        JSONObject login = call(LOGIN, GUEST);
        JSONObject fast = youth("fastlogin", json("nid", login.getString("nid"), "refreshToken", login.getString("refresh_token")));
        assertEquals(0, fast.getIntValue("ret"));
        assertNotEquals(login.getString("token"), fast.getString("token"));
        assertEquals(0, fast.getJSONObject("youth_msg").getIntValue("ret"));
        JSONObject refreshed = youth("refreshtoken", "{}");
        assertEquals(0, refreshed.getIntValue("ret"));
        assertNotEquals(fast.getString("token"), refreshed.getString("token"));
        JSONObject verified = youth("verifytoken", "{}");
        assertEquals(refreshed.getString("token"), verified.getString("token"));
        assertEquals(0, verified.getJSONObject("youth_msg").getIntValue("ret"));
        assertEquals(1001, youth("fastlogin", json("nid", login.getString("nid"), "refreshToken", "stale")).getIntValue("ret"));
    }

    @Test
    public void youthRoutesWithoutASession() {
        init();
        call(LOGOUT, "{}");
        assertAnswer(-1, "刷新token失败: 请重新登录", youth("refreshtoken", "{}"));
        assertAnswer(-1, "未登录", call(YOUTH + "checklogin", "{}"));
    }

    /** The raw youth check takes the session's nid and token unless given; a given empty one is -4. */
    @Test
    public void youthCheckLoginAnswersTheRawCheck() {
        init();
        call(LOGIN, GUEST);
        JSONObject check = call(YOUTH + "checklogin", "{}");
        assertEquals(0, check.getIntValue("ret"));
        assertEquals(1, check.getIntValue("is_guest"));
        assertAnswer(-4, "nid为空", call(YOUTH + "checklogin", json("nid", "", "token", "")));
        assertEquals("token为空", call(YOUTH + "checklogin", json("token", "")).getString("msg"));
    }

    /** A minor who has been online the day's 90 minutes is told on the youth route that the time is up. */
    @Test
    public void youthCheckTellsAMinorThatTheTimeIsUp() {
        init();
        phoneLogin("13800000007");
        String id = "110101" + (Year.now().getValue() - 10) + "0101001X";
        assertEquals(0, call("papersdk://api/account/bind/realname", json("realName", "kid", "realId", id)).getIntValue("ret"));
        JSONObject before = youth("verifytoken", "{}").getJSONObject("youth_msg");
        assertEquals(5400, before.getIntValue("remaintoday"));
        assertEquals(Integer.valueOf(0), before.getInteger("limitType"));
        game.send("papersdk://api/account/submitdata", "{\"dataType\":3," + ROLE + "}");
        game.answer(ANTI_ADDICTION, 10_000);
        game.advance(5_400_000);
        game.send("papersdk://api/account/submitdata", "{\"dataType\":5," + ROLE + "}");
        assertEquals(1, game.answer(ANTI_ADDICTION, 10_000).getIntValue("limitType"));
        JSONObject after = youth("verifytoken", "{}").getJSONObject("youth_msg");
        assertEquals(0, after.getIntValue("remaintoday"));
        assertEquals(1, after.getIntValue("limitType"));
    }

    /** The channel has no one-click phone sign-in or face verification: both answer -9. */
    @Test
    public void oneClickPhoneAndFaceVerificationAreNotSupported() {
        init();
        assertEquals(-9, call(YOUTH + "phone/automatic/check", "{}").getIntValue("ret"));
        assertEquals(-9, call(YOUTH + "phone/automatic/login", "{}").getIntValue("ret"));
        assertAnswer(-9, "not support", call(YOUTH + "faceverify", "{}"));
    }

    /** User info is Facebook's alone (no Facebook sign-in here); another accountType is -4. */
    @Test
    public void userInfoIsFacebooksAlone() {
        init();
        String route = "papersdk://api/account/userinfo";
        assertAnswer(-4, "accountType error, only support facebook", call(route, "{\"accountType\":6}"));
        assertAnswer(-1, "get failed, because not login via facebook or other reason.", call(route, "{\"accountType\":5}"));
    }

    /** A third-party sign-in binds a phone with its SMS code: a new phone account that logs in with its password. */
    @Test
    public void loginBindPhoneMakesAPhoneAccount() {
        init();
        String route = "papersdk://api/account/loginbindphone";
        JSONObject wrong = call(route, json("accountType", 6, "extra", "google-user", "phone", "13800000008", "code", "000000"));
        assertEquals(1005, wrong.getIntValue("ret"));
        JSONObject bound = call(route, json("accountType", 6, "extra", "google-user", "phone", "13800000008",
                "password", "pw8", "code", phoneCode("13800000008")));
        assertEquals(0, bound.getIntValue("ret"));
        assertEquals(1, bound.getIntValue("isnew"));
        assertEquals(0, bound.getJSONObject("youth_msg").getIntValue("ret"));
        assertEquals(0, call(PASSWORD_LOGIN, json("account", "13800000008", "password", "pw8")).getIntValue("ret"));
    }

    /** The channel leaves the user agreement and data migration to the default answers. */
    @Test
    public void userAgreementAndMigrationGetTheDefaultAnswer() {
        init();
        assertEquals("Default callback", call("papersdk://api/account/useragreement", "{\"agreed\":true}").getString("msg"));
        assertEquals("agreed value is null", call("papersdk://api/account/useragreement", "{}").getString("msg"));
        assertEquals("Default callback", call("papersdk://api/account/migratedata", "{}").getString("msg"));
    }

    /** The login-invalid listener and the anti-addiction route do nothing: no answer, while a later route is answered. */
    @Test
    public void loginInvalidAndAntiAddictionAreNoOps() {
        init();
        game.send("papersdk://api/account/login/invalid", "{}");
        game.send(ANTI_ADDICTION, "{}");
        assertNotNull(call("papersdk://api/account/haslocalguest", "{}"));
        assertNull(game.answer("papersdk://api/account/login/invalid", 0));
        assertNull(game.answer(ANTI_ADDICTION, 0));
    }
}
