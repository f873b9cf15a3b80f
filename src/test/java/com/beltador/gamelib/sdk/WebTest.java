/*
 * Drives the SDK's web-page routes through the inherited game harness (call, game.send,
 * game.answer, game.step) and plays a page's script by invoking the object each WebView registered
 * as its JavaScript bridge. Robolectric does not launch started activities, so page activities are
 * built here from the intent the game or page started. Answers to the script are read back from
 * the last JavaScript the shadow WebView evaluated: the onNativeMessage wrapper is unwrapped, then
 * msg and data are URL-decoded. Permission dialogs are answered by taking the page's request
 * intent and feeding a result back. Pages laid over other windows are found by walking every
 * window's view tree until a shown WebView with the expected URL turns up.
 */
package com.beltador.gamelib.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.view.inspector.WindowInspector;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.beltador.gamelib.ui.webview.NativeWebviewActivity;
import com.beltador.gamelib.ui.webview.WebviewActivity;
import com.beltador.gamelib.ui.webview.WebviewActivity2;
import com.beltador.gamelib.utils.FileUtil;
import com.beltador.xpu.XpuUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

/** Web pages the game opens, and what their script gets through the JS bridge. */
public class WebTest extends GameTestBase {
    /**
     * Opens a page; the style in the JSON picks where it is shown. Tests append a query such as
     * "?view" to PAGE so shownPage can tell one test's page from another by URL.
     */
    private static final String WEBVIEW = "papersdk://view/webview";
    /**
     * Route on which the game is told that a page closed; tests read it with game.answer after the
     * page ends.
     */
    private static final String CLOSED = "papersdk://view/webview/closed";
    private static final String PAGE = "file:///android_asset/page.html";

    /**
     * Depth-first over the view tree, returning the first WebView in child order, or null when the
     * tree holds none.
     */
    private static WebView findWebView(View view) {
        if (view instanceof WebView) return (WebView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = findWebView(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The shown page that loaded url, in any window on the screen, once it is there (ten seconds at most); null when none came. */
    private WebView shownPage(String url) {
        // Each pass steps the game so queued main-thread work can add or show the page. The limit
        // is wall-clock time, so a slow host gets fewer passes, not more time.
        for (long end = System.currentTimeMillis() + 10_000; System.currentTimeMillis() < end; game.step()) {
            // Global window views include dialog, popup and toast windows as well as activity
            // windows, which lets webview2's containers be found here.
            for (View root : WindowInspector.getGlobalWindowViews()) {
                WebView webView = findWebView(root);
                // Only the first WebView of each window is compared. It must be shown and have
                // loaded exactly this URL, so a hidden page, or one left over from another style,
                // is passed over.
                if (webView != null && webView.isShown() && url.equals(shadowOf(webView).getLastLoadedUrl())) return webView;
            }
        }
        return null;
    }

    /** Opens the full-screen page through the game; the caller closes it. */
    private ActivityController<WebviewActivity> openPage(String json) {
        // ret 0 only says the route accepted the request. The page activity is then created from
        // the intent the game activity started; getNextStartedActivity consumes that intent.
        assertEquals(0, call(WEBVIEW, json).getIntValue("ret"));
        ActivityController<WebviewActivity> page = Robolectric.buildActivity(WebviewActivity.class,
                shadowOf(game.activity()).getNextStartedActivity()).setup();
        // Lets the page's queued work, such as loading its URL, run before callers inspect the
        // WebView.
        game.step();
        return page;
    }

    private static WebView webView(ActivityController<? extends Activity> page) {
        // Null when the page's window has no WebView.
        return findWebView(page.get().getWindow().getDecorView());
    }

    /** The page's script calls window.androidBridge.handle as a page does. */
    private static void handle(WebView webView, String id, String command, String args) throws Exception {
        // The bridge is typed as Object and reached by reflection. The message is built by
        // concatenation, so id and command must not contain quotes, and args must already be JSON
        // text; for example "d1", "psGetDeviceInfo", "{}" sends
        // {"id":"d1","command":"psGetDeviceInfo","args":{}}.
        Object bridge = shadowOf(webView).getJavascriptInterface("androidBridge");
        bridge.getClass().getMethod("handle", String.class)
                .invoke(bridge, "{\"id\":\"" + id + "\",\"command\":\"" + command + "\",\"args\":" + args + "}");
    }

    /**
     * The answer the SDK gives the page's script under the id: onNativeMessage({handleId, ret, msg, data}),
     * msg and data URL-encoded JSON (decoded here).
     */
    private JSONObject ask(WebView webView, String id, String command, String args) throws Exception {
        handle(webView, id, command, args);
        return pageAnswer(webView, id);
    }

    private JSONObject pageAnswer(WebView webView, String id) {
        // Only the most recent evaluated script is visible. Waiting until it contains the quoted
        // id keeps an earlier answer to another id from being taken, but a later evaluation
        // overwrites it.
        await(() -> String.valueOf(shadowOf(webView).getLastEvaluatedJavascript()).contains("\"" + id + "\""), 10_000);
        String js = String.valueOf(shadowOf(webView).getLastEvaluatedJavascript());
        assertTrue(js, js.startsWith("javascript:onNativeMessage('") && js.endsWith("')"));
        // Strips the "javascript:onNativeMessage('" prefix and the closing two characters "')",
        // leaving the JSON object text.
        JSONObject answer = JSON.parseObject(js.substring("javascript:onNativeMessage('".length(), js.length() - 2));
        for (String key : new String[]{"msg", "data"}) {
            // A present msg or data is decoded and parsed as JSON. For example "%22not+support%22"
            // becomes "\"not support\"" and then the string not support. A missing key is left
            // absent.
            if (answer.get(key) != null) answer.put(key, JSON.parse(URLDecoder.decode(answer.getString(key), StandardCharsets.UTF_8)));
        }
        return answer;
    }

    /** Waits for the page's request to the system and answers it as the user chose. */
    private void answerRequest(Activity page, boolean granted) {
        ShadowActivity.IntentForResult dialog = null;
        // Polls up to 1000 game steps and takes each intent started for result. Any whose action
        // is not the permission request is dropped. If none comes, dialog is null or holds another
        // action, and the test fails on the next line.
        for (int i = 0; i < 1000 && (dialog == null || !PackageManager.ACTION_REQUEST_PERMISSIONS.equals(dialog.intent.getAction())); i++, game.step()) {
            dialog = shadowOf(page).getNextStartedActivityForResult();
        }
        String[] permissions = dialog.intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        int[] results = new int[permissions.length];
        for (int i = 0; i < permissions.length; i++) {
            // Granting through the application shadow makes later permission checks agree with the
            // reported result. A denial leaves the grant state as it was.
            if (granted) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions[i]);
            results[i] = granted ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
        }
        // Delivers the result as the system's permission dialog would, echoing the requested names
        // with one result per name.
        shadowOf(page).receiveResult(dialog.intent, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, permissions)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
    }

    /** The full-screen page loads the url, answers its script (device info, launch extra), and its closing is pushed. */
    @Test
    public void fullScreenPageLoadsAndAnswersItsScript() throws Exception {
        initWithServerConfig();
        // Closing the controller at the end of the block ends the page, and only after that is the
        // closed push awaited below. The "extra" value is what psAppExtra later returns.
        try (ActivityController<WebviewActivity> page = openPage(json("url", PAGE, "extra", "from-game"))) {
            WebView webView = webView(page);
            assertEquals(PAGE, shadowOf(webView).getLastLoadedUrl());

            JSONObject device = ask(webView, "d1", "psGetDeviceInfo", "{}").getJSONObject("data");
            // cpuModel must equal what XpuUtil reports on this host. cpuCore is only checked to be
            // positive, because the count depends on the machine.
            assertEquals(XpuUtil.getCpuFamilyName(), device.getString("cpuModel"));
            assertTrue(device.getIntValue("cpuCore") > 0);

            JSONObject extra = ask(webView, "e1", "psAppExtra", "{}").getJSONObject("data");
            assertEquals("from-game", extra.getString("extra"));
        }
        assertEquals(0, game.answer(CLOSED, 10_000).getIntValue("ret"));
    }

    /**
     * Style "view" lays the page over the game; the game hides, shows, scripts and closes it, and the
     * embedded page's bridge answers its script too.
     */
    @Test
    public void embeddedPageIsHiddenShownScriptedAndClosed() throws Exception {
        assertEquals(0, call(WEBVIEW, json("url", PAGE + "?view", "style", "view")).getIntValue("ret"));
        WebView webView = shownPage(PAGE + "?view");
        assertNotNull(webView);
        // Style "view" puts the page in the game activity's own window, so the WebView's root is
        // that window's decor view.
        assertSame(game.activity().getWindow().getDecorView(), webView.getRootView());

        assertEquals(0, call("papersdk://view/webview/hide", "{}").getIntValue("ret"));
        // Hide and show act on the same WebView instance, which stays attached while hidden.
        assertFalse(webView.isShown());
        assertEquals(0, call("papersdk://view/webview/show", "{}").getIntValue("ret"));
        assertTrue(webView.isShown());

        assertEquals(0, call("papersdk://view/webview/js", json("script", "onGame(1)")).getIntValue("ret"));
        // The script shows up as evaluated only after the game steps.
        game.step();
        assertEquals("javascript:onGame(1)", shadowOf(webView).getLastEvaluatedJavascript());
        assertEquals(0, call("papersdk://view/webview/toJs", json("args", "{\"a\":\"b c\"}")).getIntValue("ret"));
        game.step();
        // Traced: the args text {"a":"b c"} is URL-encoded with the space as +, giving
        // %7B%22a%22%3A%22b+c%22%7D, and is passed with the event name gameActivity to
        // onNativeEvent.
        assertEquals("javascript:onNativeEvent('gameActivity', '%7B%22a%22%3A%22b+c%22%7D')", shadowOf(webView).getLastEvaluatedJavascript());
        JSONObject noArgs = call("papersdk://view/webview/toJs", "{}");
        // toJs without args is refused with -4 and this message.
        assertEquals(-4, noArgs.getIntValue("ret"));
        assertEquals("args is null", noArgs.getString("msg"));

        // An unknown bridge command still gets an answer through onNativeMessage, with -9 and "not
        // support".
        JSONObject unknown = ask(webView, "u1", "psNoSuchCommand", "{}");
        assertEquals(-9, unknown.getIntValue("ret"));
        assertEquals("not support", unknown.getString("msg"));

        assertEquals(0, call("papersdk://view/webview/close", "{}").getIntValue("ret"));
        game.step();
        // Close detaches the WebView from the window; the CLOSED push follows.
        assertFalse(webView.isAttachedToWindow());
        assertEquals(0, game.answer(CLOSED, 10_000).getIntValue("ret"));
    }

    /**
     * webview2 opens the page in the container the style names, and view/webview/close closes each; a closed fragment
     * page leaves room for the next. No close reaches the toast's window: the test takes it off.
     */
    @Test
    public void webview2OpensEachContainerAndCloseClosesIt() {
        // Each style gets its own URL so shownPage cannot return a page left by the previous
        // style. Each page but the toast must detach on close before the next style opens.
        for (String style : new String[]{"dialog", "view", "popup", "fragment", "dialog_fragment", "toast"}) {
            String url = PAGE + "?" + style;
            game.send("papersdk://view/webview2", json("url", url, "style", style));
            WebView webView = shownPage(url);
            assertNotNull(style, webView);
            if (style.equals("toast")) {
                // Close does not reach the toast's window, so it is removed straight through the
                // window manager. continue skips the close checks, and no CLOSED push is awaited
                // for it.
                game.activity().getWindowManager().removeViewImmediate(webView.getRootView());
                continue;
            }
            assertEquals(0, call("papersdk://view/webview/close", "{}").getIntValue("ret"));
            game.step();
            assertFalse(style, webView.isAttachedToWindow());
            assertEquals(style, 0, game.answer(CLOSED, 10_000).getIntValue("ret"));
        }
        // Style "activity" starts WebviewActivity2 from the game activity; it is built here from
        // that intent.
        game.send("papersdk://view/webview2", json("url", PAGE + "?activity", "style", "activity"));
        try (ActivityController<WebviewActivity2> page = Robolectric.buildActivity(WebviewActivity2.class,
                shadowOf(game.activity()).getNextStartedActivity()).setup()) {
            assertNotNull(shownPage(PAGE + "?activity"));
            call("papersdk://view/webview/close", "{}");
            game.step();
            // view/webview/close ends this page too, by finishing the activity.
            assertTrue(page.get().isFinishing());
        }
        // A zero timeout checks that no answer on the webview2 route is waiting, although webview2
        // was sent several times above.
        assertNull(game.answer("papersdk://view/webview2", 0));
    }

    /** The legacy page loads the url with its title; its PGJSBridge takes a screenshot for the page, shares through the game's share and closes. */
    @Test
    public void legacyPageScreenshotsSharesAndFinishes() throws Exception {
        init();
        game.send("papersdk://web", json("url", PAGE, "title", "Help"));
        Intent intent = null;
        // Steps up to 1000 times until the game activity has started the legacy page. The route's
        // title travels as the "title" extra.
        for (int i = 0; i < 1000 && intent == null; i++, game.step()) intent = shadowOf(game.activity()).getNextStartedActivity();
        assertEquals("Help", intent.getStringExtra("title"));
        try (ActivityController<NativeWebviewActivity> page = Robolectric.buildActivity(NativeWebviewActivity.class, intent).setup()) {
            WebView webView = webView(page);
            assertEquals(PAGE, shadowOf(webView).getLastLoadedUrl());
            Object bridge = shadowOf(webView).getJavascriptInterface("PGJSBridge");

            File shot = new File(FileUtil.SHARE_PATH);
            shot.getParentFile().mkdirs(); // the device's storage, where the SDK's first session found it
            // screenShot writes the picture to SHARE_PATH. The page learns the path through a
            // loaded javascript: URL, not through evaluated script, hence getLastLoadedUrl.
            bridge.getClass().getMethod("screenShot").invoke(bridge);
            game.step();
            assertEquals("javascript:onScreenShotCB(\"" + FileUtil.SHARE_PATH + "\")", shadowOf(webView).getLastLoadedUrl());
            assertTrue(shot.length() > 0);
            // Removes the file so nothing is left on the device's storage for later runs.
            shot.delete();

            bridge.getClass().getMethod("share", String.class).invoke(bridge, "{\"type\":11,\"picturePath\":\"" + FileUtil.SHARE_PATH + "\"}");
            // The legacy bridge's share is answered on the game's share route. A type 11 picture
            // share with its app missing reports "app uninstalled".
            assertEquals("app uninstalled", game.answer("papersdk://api/share", 10_000).getString("msg"));

            bridge.getClass().getMethod("finish").invoke(bridge);
            assertTrue(page.get().isFinishing());
        }
    }

    /** psWebBack goes back in the page's history, psRefresh reloads, psWebClose closes the page. */
    @Test
    public void pageGoesBackReloadsAndCloses() throws Exception {
        try (ActivityController<WebviewActivity> page = openPage(json("url", PAGE))) {
            WebView webView = webView(page);
            // Robolectric's WebView otherwise reports no history. With back possible, psWebBack
            // must call goBack exactly once.
            shadowOf(webView).setCanGoBack(true);
            handle(webView, "b1", "psWebBack", "{}");
            game.step();
            assertEquals(1, shadowOf(webView).getGoBackInvocations());
            handle(webView, "r1", "psRefresh", "{}");
            game.step();
            assertEquals(1, shadowOf(webView).getReloadInvocations());
            // Back and refresh leave the page open; only psWebClose below finishes it.
            assertFalse(page.get().isFinishing());
            handle(webView, "c1", "psWebClose", "{}");
            game.step();
            assertTrue(page.get().isFinishing());
        }
    }

    /** psLoginSession needs a login (ret -1 without); psLogOut logs out as the game's logout does, and the game gets its answer. */
    @Test
    public void pageGetsTheLoginAndLogsOut() throws Exception {
        init();
        // Logs out first so no session is active when the page asks.
        call("papersdk://api/account/logout", "{}");
        try (ActivityController<WebviewActivity> page = openPage(json("url", PAGE))) {
            WebView webView = webView(page);
            JSONObject none = ask(webView, "s1", "psLoginSession", "{}");
            assertEquals(-1, none.getIntValue("ret"));
            assertEquals("not login", none.getString("msg"));

            // The session the page gets must carry this login's nid and token.
            JSONObject login = call("papersdk://api/account/login", "{\"accountType\":3}");
            assertNotNull(login.getString("token"));
            JSONObject session = ask(webView, "s2", "psLoginSession", "{}");
            assertEquals(0, session.getIntValue("ret"));
            assertEquals(login.getString("nid"), session.getJSONObject("data").getString("nid"));
            assertEquals(login.getString("token"), session.getJSONObject("data").getString("token"));

            assertEquals(0, ask(webView, "o1", "psLogOut", "{}").getIntValue("ret"));
            // psLogOut pushes an answer on the game's logout route, as the game's own logout call
            // does. After it the page is back to ret -1.
            assertEquals(0, game.answer("papersdk://api/account/logout", 10_000).getIntValue("ret"));
            assertEquals(-1, ask(webView, "s3", "psLoginSession", "{}").getIntValue("ret"));
        }
    }

    /** psJsNotification hands the page's message to the game on view/webview/jsNotification; the game's own call there is answered 0. */
    @Test
    public void pageMessageReachesTheGame() throws Exception {
        try (ActivityController<WebviewActivity> page = openPage(json("url", PAGE))) {
            assertEquals(0, ask(webView(page), "n1", "psJsNotification", "{\"event\":\"done\"}").getIntValue("ret"));
            // The page's args object is what the game receives on view/webview/jsNotification.
            assertEquals("done", game.answer("papersdk://view/webview/jsNotification", 10_000).getString("event"));
        }
        // The game may also call this route directly, which just answers 0.
        assertEquals(0, call("papersdk://view/webview/jsNotification", "{}").getIntValue("ret"));
    }

    /** The page shares through the share plugin and gets its result, at once when the app took the share; the game gets no share answer. */
    @Test
    public void pageSharesAndGetsTheResult() throws Exception {
        init();
        try (ActivityController<WebviewActivity> page = openPage(json("url", PAGE))) {
            // The bridge call itself succeeds with ret 0. The share's own outcome is in data.msg,
            // here "app uninstalled" for type 11.
            JSONObject shared = ask(webView(page), "h1", "psSocialShare", "{\"type\":11,\"picturePath\":\"none\"}");
            assertEquals(0, shared.getIntValue("ret"));
            assertEquals("app uninstalled", shared.getJSONObject("data").getString("msg"));

            PackageInfo instagram = new PackageInfo();
            instagram.packageName = "com.instagram.android";
            // Installing a package of this name through the package-manager shadow is enough for
            // the type 13 text share to report success in the same answer.
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(instagram);
            shared = ask(webView(page), "h2", "psSocialShare", "{\"type\":13,\"text\":\"hello\"}");
            assertEquals("share success", shared.getJSONObject("data").getString("msg"));
        }
        // Shares from the page are answered only to the page, so nothing waits on the game's share
        // route.
        assertNull(game.answer("papersdk://api/share", 0));
    }

    /** The page checks a permission, has it requested (the user grants it), and gets -4 naming none. */
    @Test
    public void pageChecksAndRequestsPermissions() throws Exception {
        String calendar = "{\"permission\":\"android.permission.READ_CALENDAR\"}";
        try (ActivityController<WebviewActivity> page = openPage(json("url", PAGE))) {
            WebView webView = webView(page);
            JSONObject checked = ask(webView, "k1", "psCheckPermission", calendar).getJSONObject("data");
            // Before any grant, response is 0 and ask is 1.
            assertEquals(0, checked.getIntValue("response"));
            assertEquals(1, checked.getIntValue("ask"));

            handle(webView, "q1", "psRequestPermission", calendar);
            // The request answer comes only after the dialog result is delivered, so pageAnswer is
            // read afterwards rather than through ask.
            answerRequest(page.get(), true);
            JSONObject requested = pageAnswer(webView, "q1");
            assertEquals(0, requested.getIntValue("ret"));
            // After the grant, response is 1.
            assertEquals(1, requested.getJSONObject("data").getIntValue("response"));

            // Without a "permission" key, both commands answer -4.
            assertEquals(-4, ask(webView, "k2", "psCheckPermission", "{}").getIntValue("ret"));
            assertEquals(-4, ask(webView, "q2", "psRequestPermission", "{}").getIntValue("ret"));
        }
    }

    /** The compliance request asks the system and gives the page the route's answer; psOpenSetting opens the app's settings. */
    @Test
    public void pageAsksThroughComplianceAndOpensSettings() throws Exception {
        try (ActivityController<WebviewActivity> page = openPage(json("url", PAGE))) {
            WebView webView = webView(page);
            handle(webView, "p1", "psComplianceRequestPermission", "{\"permission\":\"android.permission.ACCESS_COARSE_LOCATION\"}");
            // Here the user denies: the bridge still answers ret 0, and the denial shows as
            // response 0.
            answerRequest(page.get(), false);
            JSONObject denied = pageAnswer(webView, "p1");
            assertEquals(0, denied.getIntValue("ret"));
            assertEquals(0, denied.getJSONObject("data").getIntValue("response"));

            assertEquals(0, ask(webView, "g1", "psOpenSetting", "{}").getIntValue("ret"));
            // psOpenSetting starts the app-details settings screen from the page activity.
            Intent settings = shadowOf(page.get()).getNextStartedActivity();
            assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        }
    }

    /** psSaveImage asks for the images permission (granted here) and saves the page's image to the gallery as a JPEG. */
    @Test
    public void pageSavesAnImage() throws Exception {
        // A small PNG as base64, sent to the page bridge as a data URI; the checks below require
        // what lands in the gallery to be a JPEG.
        String png = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==";
        try (ActivityController<WebviewActivity> page = openPage(json("url", PAGE))) {
            WebView webView = webView(page);
            handle(webView, "i1", "psSaveImage", "{\"img\":\"data:image/png;base64," + png + "\"}");
            answerRequest(page.get(), true);
            JSONObject saved = pageAnswer(webView, "i1");
            assertEquals(0, saved.getIntValue("ret"));
            // status 0 is the value asserted for a successful save once the images permission is
            // granted.
            assertEquals(0, saved.getJSONObject("data").getIntValue("status"));
            ContentResolver gallery = page.get().getContentResolver();
            try (Cursor images = gallery.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.MediaColumns._ID, MediaStore.MediaColumns.MIME_TYPE}, null, null, null)) {
                // Only the first gallery row is examined, so the gallery must start empty for it
                // to be the saved image.
                assertTrue(images.moveToFirst());
                // The MIME type is stored as "image/JPEG" with that exact case.
                assertEquals("image/JPEG", images.getString(1));
                try (InputStream image = gallery.openInputStream(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, images.getLong(0)))) {
                    // 0xFF 0xD8 is the JPEG start-of-image marker, so the stored bytes are JPEG
                    // rather than the PNG that was sent.
                    assertEquals(0xFF, image.read());
                    assertEquals(0xD8, image.read());
                }
            }
        }
    }
    /** The web routes answer -4 without the url (or, for webview2, without the style) and open nothing. */
    @Test
    public void webRoutesRefuseMissingParameters() {
        JSONObject noUrl = call(WEBVIEW, json("style", "view"));
        assertEquals(-4, noUrl.getIntValue("ret"));
        assertEquals("url is null", noUrl.getString("msg"));
        JSONObject legacy = call("papersdk://web", json("title", "Help"));
        assertEquals(-4, legacy.getIntValue("ret"));
        assertEquals("url value is null", legacy.getString("msg"));
        // webview2 with a url but no style is refused as well.
        assertEquals(-4, call("papersdk://view/webview2", json("url", PAGE)).getIntValue("ret"));
        // None of the refusals started an activity.
        assertNull(shadowOf(game.activity()).getNextStartedActivity());
    }
}
