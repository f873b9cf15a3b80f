/*
 * Maps URI-style route strings onto static handler calls in the game library, tracking and
 * download classes. A caller passes a route and a parameter string to `router`, which compares the
 * route exactly against a fixed table of literals. The matching branch forwards the route, the
 * parameter, both or neither to one handler. A few routes first pass through a `RouterFilter`
 * chain built on the spot. The class holds no state, so each call stands alone and calls may come
 * in any order.
 */
package com.talrarex.router;

import com.beltador.gamelib.PCRouter;
import com.beltador.gamelib.permission.PermissionRouter;
import com.beltador.gamelib.router.UserRouter;
import com.beltador.gamelib.router.filters.NewThreadFilter;
import com.beltador.gamelib.router.filters.PayFilter;
import com.beltador.gamelib.ui.webview.WebManager;
import com.beltador.gamelib.utils.download.DownloadService;
import com.beltador.gamelib.utils.download.Downloader;
import com.talrarex.router.filter.RouterFilter;
import com.talrarex.router.filter.RouterSource;
import com.beltador.tracking.EmulatorDetector;
import com.beltador.tracking.TlogSender;

/**
 * Static-only dispatch table; instances carry nothing, so all use goes through the static `router`
 * method.
 */
public class RouterGen {

    /**
     * Prints a not-found notice to standard output and returns; the switch below sends unmatched
     * routes to `PCRouter.routerError` rather than to this method.
     */
    private static void defaultRouter(String route, String param) {
        System.out.println("processor to router: " + route + " not found!");
    }

    public static void router(String route, String param) {
        switch (route) {
        case "papersdk://api/game/init":
            PCRouter.initConfig(param);
            break;
        case "papersdk://api/game/copystring":
            PCRouter.copyString(param);
            break;
        case "papersdk://api/game/exit":
            PCRouter.exit();
            break;
        case "papersdk://api/game/language":
            // Unlike `init` and `copystring` above, this handler and the region update also
            // receive the route string along with the parameter.
            PCRouter.setLanguage(route, param);
            break;
        case "papersdk://api/game/update":
            PCRouter.updateGameRegion(route, param);
            break;

        case "papersdk://api/pay/buy":
            // Payment is the only route filtered through `PayFilter`. The anonymous `RouterSource`
            // is wrapped, the filter is attached, and `process` is called on the result, in that
            // order. The inner `route` and `param` parameters shadow the outer ones, so
            // `PCRouter.pay` gets whatever value the chain passes to `process`, not the outer
            // variable directly.
            RouterFilter.create(new RouterSource() {
                @Override
                public void process(String route, String param) {
                    // Uses only the parameter; the route the chain passes in is ignored.
                    PCRouter.pay(param);
                }
            }).filterBy(new PayFilter()).process(route, param);
            break;
        case "papersdk://api/pay/tradeStatus":
            PCRouter.queryTrade(param);
            break;
        case "papersdk://api/pay/ordercomplete":
            PCRouter.orderComplete(param);
            break;
        case "papersdk://api/pay/currency/detail":
            PCRouter.currencyDetail(route, param);
            break;
        case "papersdk://api/pay/productinfo":
            PCRouter.queryProductInfo(param);
            break;

        case "papersdk://api/youth/checkcharge":
            PCRouter.checkCharge(route, param);
            break;
        case "papersdk://api/youth/reportcharge":
            PCRouter.reportCharge(param);
            break;

        case "papersdk://api/account/login":
            PCRouter.login(param);
            break;
        case "papersdk://api/account/loginbindphone":
            // The bind-phone login and user-info routes go to `UserRouter`, not `PCRouter`, though
            // they sit among the other account routes.
            UserRouter.loginBindPhone(route, param);
            break;
        case "papersdk://api/account/isguest":
            PCRouter.isGuest();
            break;
        case "papersdk://api/account/phonecode":
            PCRouter.getPhoneCode(param);
            break;
        case "papersdk://api/account/userinfo":
            UserRouter.getUserInfo(param);
            break;
        case "papersdk://api/account/youth/login":
            PCRouter.aaLogin(route, param);
            break;
        case "papersdk://api/account/useragreement":
            PCRouter.onUserAgreement(param);
            break;
        case "papersdk://api/account/exists":
            // The route literal ends in "exists" and the handler is `accountExit`; the names
            // differ, but only the literal matters for matching.
            PCRouter.accountExit(param);
            break;
        case "papersdk://api/account/resetpass":
            PCRouter.resetPassword(param);
            break;
        case "papersdk://api/account/resetpass/email":
            PCRouter.resetEmailPwd(param);
            break;
        case "papersdk://api/account/resetpass/phone":
            PCRouter.resetPhonePwd(param);
            break;
        case "papersdk://api/account/code":
            PCRouter.sendCode(param);
            break;
        case "papersdk://api/account/regemail":
            PCRouter.regEmail(param);
            break;
        case "papersdk://api/account/register":
            PCRouter.registerAccount(param);
            break;
        case "papersdk://api/account/regloginphone":
            PCRouter.codeLogin(param);
            break;
        case "papersdk://api/account/regphone":
            PCRouter.registerPhone(param);
            break;
        case "papersdk://api/account/bind/tothird":
            PCRouter.accountBindThird(param);
            break;
        case "papersdk://api/account/bind/unbindtp":
            PCRouter.guestBindTp(param);
            break;
        case "papersdk://api/account/bind/papertotp":
            PCRouter.bindThirdPartyAccount(param);
            break;
        case "papersdk://api/account/bind/tptoemail":
            PCRouter.thirdPartyBindEmail(param);
            break;
        case "papersdk://api/account/bind/guesttophone":
            PCRouter.bindPhone(param);
            break;
        case "papersdk://api/account/bind/guesttoemail":
            PCRouter.bindEmailAccount(param);
            break;
        case "papersdk://api/account/bind/guest":
            PCRouter.bindPaper(param);
            break;
        case "papersdk://api/account/bind/realname":
            PCRouter.addRealInfo(param);
            break;
        case "papersdk://api/account/realnameinfo":
            PCRouter.getRNInfo(param);
            break;
        // This test route sits inside the account group but matches like any other literal; the
        // grouping and blank lines have no effect on dispatch.
        case "papersdk://api/test/logswitch":
            PCRouter.logSwitch(param);
            break;

        case "papersdk://api/account/security/code/send":
            PCRouter.sendSafeCode(param);
            break;
        case "papersdk://api/account/security/code/verify":
            PCRouter.verifySafeCode(param);
            break;
        case "papersdk://api/account/security/resetpass":
            PCRouter.resetSafePass(param);
            break;
        case "papersdk://api/account/security/get":
            PCRouter.getSafeAccount(param);
            break;
        case "papersdk://api/account/security/bind/account":
            PCRouter.bindSafeAccount(param);
            break;
        // Matching is exact, so a caller must send this literal as spelled, "secuity" included.
        // The correctly spelled form would fall through to `routerError`.
        case "papersdk://api/account/security/bind/secuity":
            PCRouter.bindSafeAccountByCurrent(param);
            break;
        case "papersdk://api/account/antiaddiction":
            PCRouter.antiAddiction(param);
            break;
        case "papersdk://api/account/antiaddiction/test":
            PCRouter.addictionTest(param);
            break;
        case "papersdk://api/account/passwordlogin":
            PCRouter.accountLogin(param);
            break;
        case "papersdk://api/account/verifytoken":
            PCRouter.verifyToken(param);
            break;
        case "papersdk://api/account/verifycode":
            PCRouter.verifyCode(param);
            break;
        case "papersdk://api/account/logout":
            PCRouter.logout();
            break;
        case "papersdk://api/account/bind/info":
            PCRouter.queryBindInfo(param);
            break;
        case "papersdk://api/account/emailcode":
            PCRouter.sendEmailCode(param);
            break;
        case "papersdk://api/account/migratedata":
            PCRouter.migrateData(param);
            break;
        case "papersdk://api/account/submitdata":
            PCRouter.submitExtraData(param);
            break;
        case "papersdk://api/account/renewal":
            PCRouter.renewal(route, param);
            break;

        // `hasLocalGuest` takes no arguments, so any parameter sent with this route is dropped.
        case "papersdk://api/account/haslocalguest":
            PCRouter.hasLocalGuest();
            break;

        case "papersdk://api/account/bind/realname/ui":
            PCRouter.realNameUi(param);
            break;
        case "papersdk://api/account/bind/guest/ui":
            PCRouter.guestBindUi(param);
            break;
        case "papersdk://api/account/login/ui/config":
            PCRouter.setUiConfig(param);
            break;

        case "papersdk://api/account/refreshtoken":
            PCRouter.refreshToken(param);
            break;
        case "papersdk://api/account/login/invalid":
            PCRouter.registerLoginInvalidListener(param);
            break;

        case "papersdk://api/account/youth/passwordlogin":
            PCRouter.aaPasswordLogin(route, param);
            break;
        case "papersdk://api/account/youth/regloginphone":
            // Four of the youth routes (regloginphone, refreshtoken, fastlogin, verifytoken) are
            // wrapped with `NewThreadFilter` in the same way. Each builds a fresh `RouterFilter`
            // per call with a new filter instance, so nothing is shared between calls.
            RouterFilter.create(new RouterSource() {
                @Override
                public void process(String route, String param) {
                    // Passes on both values handed in by the chain, not the outer `route` and
                    // `param`, which this parameter list shadows.
                    PCRouter.aaVerifyCodeLogin(route, param);
                }
            }).filterBy(new NewThreadFilter()).process(route, param);
            break;
        case "papersdk://api/account/youth/refreshtoken":
            RouterFilter.create(new RouterSource() {
                @Override
                public void process(String route, String param) {
                    PCRouter.aaRefreshToken(route, param);
                }
            }).filterBy(new NewThreadFilter()).process(route, param);
            break;
        case "papersdk://api/account/youth/fastlogin":
            RouterFilter.create(new RouterSource() {
                @Override
                public void process(String route, String param) {
                    PCRouter.aaFastLogin(route, param);
                }
            }).filterBy(new NewThreadFilter()).process(route, param);
            break;
        // The automatic phone check and login and the checklogin route call `PCRouter` directly,
        // with no filter, unlike the verify-code, refresh and fast-login routes around them.
        case "papersdk://api/account/youth/phone/automatic/check":
            PCRouter.phoneAutoCheck(route, param);
            break;
        case "papersdk://api/account/youth/phone/automatic/login":
            PCRouter.aaPhoneAutoLogin(route, param);
            break;
        case "papersdk://api/account/youth/checklogin":
            PCRouter.checkLogin(route, param);
            break;
        case "papersdk://api/account/youth/verifytoken":
            RouterFilter.create(new RouterSource() {
                @Override
                public void process(String route, String param) {
                    PCRouter.aaVerifyToken(route, param);
                }
            }).filterBy(new NewThreadFilter()).process(route, param);
            break;
        case "papersdk://api/account/youth/faceverify":
            PCRouter.faceVerify(param);
            break;


        case "papersdk://web":
            PCRouter.openUrl(param);
            break;

        case "papersdk://view/webview":
            PCRouter.openWebUrl(route, param);
            break;
        // The JS, webview2, show, close, hide and toJs routes go to `WebManager`; only the base
        // webview route and jsNotification stay on `PCRouter`.
        case "papersdk://view/webview/js":
            WebManager.executeJs(route, param);
            break;
        case "papersdk://view/webview2":
            WebManager.openWebDialog(route, param);
            break;
        case "papersdk://view/webview/show":
            WebManager.showWeb(route, param);
            break;
        case "papersdk://view/webview/close":
            WebManager.closeWebView(route, param);
            break;
        case "papersdk://view/webview/hide":
            WebManager.hideWeb(route, param);
            break;
        case "papersdk://view/webview/toJs":
            WebManager.toJs(route, param);
            break;
        case "papersdk://view/webview/jsNotification":
            // The JS notification route has no dedicated handler and is passed to
            // `defaultCallback` with the route, so that callee can tell which route it is
            // answering.
            PCRouter.defaultCallback(route, param);
            break;

        case "papersdk://api/cloudpush/tags":
            PCRouter.pushTag(param);
            break;

        case "papersdk://api/debug/openlog":
            PCRouter.logcat(route, param);
            break;
        case "papersdk://api/device/isEmulator":
            // Wrapped in `NewThreadFilter` like the youth routes. The inner `process` calls
            // `detect()` with no arguments, so neither the route nor the parameter reaches the
            // detector.
            RouterFilter.create(new RouterSource() {
                @Override
                public void process(String route, String param) {
                    EmulatorDetector.detect();
                }
            }).filterBy(new NewThreadFilter()).process(route, param);
            break;

        case "papersdk://api/download/list/query":
            // Every download-list and single-file route passes both route and parameter to
            // `Downloader`. The suspend literal maps to `pause`.
            Downloader.queryFiles(route, param);
            break;
        case "papersdk://api/download/list/download":
            Downloader.downloadFiles(route, param);
            break;
        case "papersdk://api/download/list/delete":
            Downloader.delete(route, param);
            break;
        case "papersdk://api/download/query":
            Downloader.queryFile(route, param);
            break;
        case "papersdk://api/download/download":
            Downloader.downloadFile(route, param);
            break;
        case "papersdk://api/download/list/suspend":
            Downloader.pause(route, param);
            break;

        case "papersdk://api/download/keepAlive/test":
            // The keep-alive test and keep-alive routes call separate `DownloadService` methods;
            // the test literal must be matched in full to reach `notifyTest`.
            DownloadService.notifyTest(route, param);
            break;
        case "papersdk://api/download/keepAlive":
            DownloadService.notify(route, param);
            break;
        case "papersdk://api/download/clearNotification":
            DownloadService.clearNotification(route, param);
            break;


        // This literal uses the `internal` segment instead of `api`, yet it is matched like the
        // others; the switch does not treat prefixes differently.
        case "papersdk://internal/tlog":
            TlogSender.reportTlog(route, param);
            break;
        // `join` and `join/v2` are distinct literals that pick the CSV and JSON reporting methods.
        // An exact match is needed, so `join/v2` never reaches the CSV branch.
        case "papersdk://api/tlog/join":
            TlogSender.reportCsvTlog(route, param);
            break;
        case "papersdk://api/tlog/join/v2":
            TlogSender.reportJsonTlog(route, param);
            break;
        case "papersdk://api/tlog/send":
            TlogSender.reportAsync(route, param);
            break;
        case "papersdk://api/track":
            PCRouter.trackEvent(param);
            break;
        case "papersdk://api/track/appsflyer/deeplink":
            PCRouter.deeplink(param);
            break;
        case "papersdk://api/tlog/getdeviceinfo":
            // `reportDeviceInfo` takes no arguments; both route and parameter are dropped for this
            // route.
            TlogSender.reportDeviceInfo();
            break;

        case "papersdk://api/notification/register":
            PCRouter.registerLocalPush(param);
            break;
        case "papersdk://api/notification/setting":
            // Opening notification settings takes no arguments, so the parameter is ignored here.
            PCRouter.openNotificationSetting();
            break;
        case "papersdk://api/notification/removeAll":
            PCRouter.cancelAllLocalPush(param);
            break;
        case "papersdk://api/notification/removeWithIds":
            PCRouter.cancelLocalPush(param);
            break;
        case "papersdk://api/notification/isenabled":
            // Only the route is passed; any parameter sent with the enabled check is dropped.
            PCRouter.isNotificationEnable(route);
            break;

        case "papersdk://api/share":
            PCRouter.share(param);
            break;
        case "papersdk://api/share/wakeup":
            PCRouter.openApp(param);
            break;
        case "papersdk://api/share/install":
            PCRouter.appInstall(route, param);
            break;
        case "papersdk://api/share/follow":
            PCRouter.follow(param);
            break;

        case "papersdk://api/permission/check":
            PCRouter.checkPermission(route, param);
            break;
        case "papersdk://api/permission/shouldshowrationale":
            PCRouter.shouldShowRationale(route, param);
            break;
        case "papersdk://api/permission/compliancerequest":
            PCRouter.permissionComplianceRequest(route, param);
            break;
        case "papersdk://api/permission/request":
            PCRouter.requestPermission(route, param);
            break;
        case "papersdk://api/permission/request/test":
            // Unlike the other permission routes, which go to `PCRouter`, the request/test route
            // is served by `PermissionRouter.requestPermission`.
            PermissionRouter.requestPermission(route, param);
            break;
        case "papersdk://api/permission/opensettings":
            PCRouter.openSettings(route, param);
            break;

        case "papersdk://api/app/review":
            PCRouter.appReview(route, param);
            break;

        case "papersdk://api/takeovercode/create":
            PCRouter.createTakeoverCode(param);
            break;
        case "papersdk://api/takeovercode/guestlogin":
            PCRouter.takeoverGuestLogin(param);
            break;
        case "papersdk://api/takeovercode/takeover":
            PCRouter.useTakeoverCode(param);
            break;
        case "papersdk://api/takeovercode/takeover3rd":
            PCRouter.takeoverTP(param);
            break;
        case "papersdk://api/takeovercode/index":
            PCRouter.getTakeoverCode(param);
            break;

        case "papersdk://api/aiHelp/openUI":
            PCRouter.aiHelpOpen(param);
            break;
        case "papersdk://api/aiHelp/initAndStartMsgCountListener":
            PCRouter.aihelpInit(param);
            break;
        case "papersdk://api/aiHelp/updateUserInfo":
            PCRouter.aihelpUpdateInfo(param);
            break;
        case "papersdk://api/aiHelp/setLanguage":
            PCRouter.aihelpLanguage(param);
            break;

        case "papersdk://api/oss/upload":
            // The argument order is reversed here, parameter first and route second, unlike every
            // other two-argument call in this switch.
            PCRouter.uploadOss(param, route);
            break;

        case "papersdk://api/push/nightarea":
            PCRouter.setPushNightArea(param);
            break;
        case "papersdk://api/push/switch":
            PCRouter.setPushSwitch(param);
            break;

        case "papersdk://api/sdkInfo":
            // Only the route is passed to `sdkInfo`, so its parameter is not used.
            PCRouter.sdkInfo(route);
            break;
        // `reportUI/v2` and `reportUI` are separate exact literals. A v2 request never reaches
        // `feedbackUpload`, and the order of the cases has no effect on which one matches.
        case "papersdk://api/reportUI/v2":
            PCRouter.feedbackV2(route, param);
            break;
        case "papersdk://api/reportUI":
            PCRouter.feedbackUpload(route, param);
            break;

        case "papersdk://api/monitor/network/checkUI":
            PCRouter.networkDiagnosisUi(route, param);
            break;

        // Any non-null route that equals no literal above ends up here with both values, as do
        // case or spelling variants.
        default:
            PCRouter.routerError(route, param);
            break;
    }
}
}
