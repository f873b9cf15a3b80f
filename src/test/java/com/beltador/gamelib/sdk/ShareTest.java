package com.beltador.gamelib.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Instrumentation;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

import androidx.test.platform.app.InstrumentationRegistry;

import com.alibaba.fastjson.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

/** Sharing, following and waking apps up, through GameActivity and the channel's share plugin, and through XSdk's share router. */
public class ShareTest extends GameTestBase {
    private static final String SHARE = "papersdk://api/share";
    private static final String INSTALL = "papersdk://api/share/install";
    private static final String FOLLOW = "papersdk://api/share/follow";
    private static final String WAKEUP = "papersdk://api/share/wakeup";

    /** A share that an earlier session left open is reported when this session's activity first resumes: that answer is not this test's. */
    @Before
    public void takeAnEarlierSessionsShareBack() {
        while (game.answer(SHARE, 0) != null) {
            // taken
        }
    }

    /** The Facebook share types reach the Facebook SDK: no Facebook app and no FacebookActivity here, and the session goes on. */
    @Test
    public void facebookShareTypesReachTheFacebookSdk() throws Exception {
        init();
        for (String type : new String[]{"11", "17"}) {
            JSONObject content = call(SHARE, "{\"type\":" + type + ",\"picturePath\":\"none\"}");
            assertEquals("app uninstalled", content.getString("msg"));
        }
        JSONObject link = call(SHARE, "{\"type\":12,\"webUrl\":\"https://example.com\"}");
        assertTrue(link.getString("msg").startsWith("FacebookActivity is not declared"));
        assertEquals(0, call("papersdk://api/sdkInfo", "{}").getIntValue("ret"));
    }

    /**
     * The system share types go to the app through the share sheet: without the app the game gets -3;
     * with it, a text goes as text and a picture of the game's files through the SDK's file provider.
     */
    @Test
    public void systemShareTypesStartAShareIntent() throws Exception {
        init();
        JSONObject uninstalled = call(SHARE, json("type", 13, "text", "hello"));
        assertEquals(-3, uninstalled.getIntValue("ret"));
        assertEquals(13, uninstalled.getIntValue("originalType"));

        install("com.instagram.android", new IntentFilter(Intent.ACTION_SEND));
        game.send(SHARE, json("type", 13, "text", "hello"));
        Intent text = sharedIntent();
        assertEquals("com.instagram.android", text.getPackage());
        assertEquals("hello", text.getStringExtra(Intent.EXTRA_TEXT));

        install("jp.naver.line.android", new IntentFilter(Intent.ACTION_SEND));
        File picture = new File(app().getFilesDir(), "shot.png");
        Files.write(picture.toPath(), new byte[]{1});
        game.send(SHARE, json("type", 16, "picturePath", picture.getPath()));
        Intent image = sharedIntent();
        assertEquals("jp.naver.line.android", image.getPackage());
        assertEquals(Uri.parse("content://com.beltador.gamelib.dalremex.provider/files/shot.png"), image.getParcelableExtra(Intent.EXTRA_STREAM));

        playerComesBack();
        JSONObject back = game.answer(SHARE, 10_000);
        assertEquals("share back", back.getString("msg"));
        assertEquals(16, back.getIntValue("originalType"));
    }

    /**
     * Follow and wake-up go through the share SDK's own work: without the app the game gets -3; with it installed,
     * as on a device that has it, the game learns so, follow opens the profile and wake-up the app.
     */
    @Test
    public void followAndWakeupOpenTheAppWhenInstalled() throws Exception {
        init();
        assertEquals(0, call(INSTALL, json("type", 9)).getIntValue("response"));
        JSONObject follow = call(FOLLOW, json("type", 3, "uid", "12345"));
        assertEquals(-3, follow.getIntValue("ret"));
        assertEquals("app not installed", follow.getString("msg"));
        assertEquals(-3, call(WAKEUP, json("type", 1)).getIntValue("ret"));

        IntentFilter profile = new IntentFilter(Intent.ACTION_VIEW);
        profile.addDataScheme("snssdk1128");
        profile.addCategory(Intent.CATEGORY_DEFAULT);
        install("com.ss.android.ugc.aweme", profile);
        assertEquals(1, call(INSTALL, json("type", 9)).getIntValue("response"));
        game.send(FOLLOW, json("type", 3, "uid", "12345"));
        assertEquals(Uri.parse("snssdk1128://user/profile/12345"), startedActivity().getData());
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        install("com.tencent.mm", launcher);
        assertEquals(0, call(WAKEUP, json("type", 1)).getIntValue("ret"));
        assertEquals("com.tencent.mm", startedActivity().getComponent().getPackageName());
    }

    /**
     * A scene follow takes its page from the scene's entry at the backend: with no app for the schema URL it opens the deep link
     * and sends the follow log with the entry's codes; once XSdk's init has started the share core, coming back answers "follow back".
     */
    @Test
    public void sceneFollowOpensTheConfiguredPageAndComesBack() throws Exception {
        initWithServerConfig();
        game.sendXSdk("papersdk://api/game/init", "{}");
        game.send(FOLLOW, json("mediaChannel", "Twitter", "sceneCode", "home"));
        assertEquals(Uri.parse("https://twitter.com/papergame"), startedActivity().getData());
        assertTrue(await(() -> backend.tracked().toString().contains("home_social"), 30_000));
        playerComesBack();
        assertEquals("follow back", game.answer(FOLLOW, 10_000).getString("msg"));
    }

    /** A scene that has no entry at the backend is answered -1. */
    @Test
    public void sceneWithoutAnEntryIsAnsweredMinusOne() throws Exception {
        init();
        JSONObject follow = call(FOLLOW, json("mediaChannel", "Twitter", "sceneCode", "nowhere"));
        assertEquals(-1, follow.getIntValue("ret"));
        assertEquals("Missing platform scene channel configuration", follow.getString("msg"));
    }

    /** A type that names no app, and a follow without the account to follow, are answered -4. */
    @Test
    public void badShareParametersAreAnsweredMinusFour() throws Exception {
        init();
        JSONObject install = call(INSTALL, json("type", 99));
        assertEquals(-4, install.getIntValue("ret"));
        assertEquals("type error", install.getString("msg"));
        JSONObject follow = call(FOLLOW, json("type", 3));
        assertEquals(-4, follow.getIntValue("ret"));
        assertEquals("uid is empty", follow.getString("msg"));
        JSONObject wakeup = call(WAKEUP, "{}");
        assertEquals(-4, wakeup.getIntValue("ret"));
        assertEquals("type value is null", wakeup.getString("msg"));
    }

    /** XSdk.route hands the share routes to XSDKShareRouter, listed in the router assets, and on to the share SDK. */
    @Test
    public void xsdkRouteReachesTheShareRouter() throws Exception {
        init();
        game.sendXSdk(INSTALL, "{\"type\":4}");
        JSONObject content = game.answer(INSTALL, 10_000);
        assertEquals(0, content.getIntValue("ret"));
        assertEquals(0, content.getIntValue("response"));
        game.sendXSdk(FOLLOW, "{\"type\":3,\"uid\":\"12345\"}");
        assertEquals("app not installed", game.answer(FOLLOW, 10_000).getString("msg"));
        game.sendXSdk(WAKEUP, "{\"type\":2}");
        assertEquals(-3, game.answer(WAKEUP, 10_000).getIntValue("ret"));
        game.sendXSdk("papersdk://api/game/init", "{}");
        game.sendXSdk(SHARE, "{\"type\":15,\"text\":\"hello\"}");
        JSONObject share = game.answer(SHARE, 10_000);
        assertEquals(-3, share.getIntValue("ret"));
        assertEquals("jp.naver.line.androidnot install", share.getString("msg"));
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The player leaves the game for the app the SDK opened and comes back to it. */
    private void playerComesBack() {
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        instrumentation.callActivityOnPause(game.activity());
        instrumentation.callActivityOnResume(game.activity());
    }

    /** Installs an app with one activity that answers the filter, as on a device that has the app. */
    private static void install(String packageName, IntentFilter filter) {
        ComponentName activity = new ComponentName(packageName, packageName + ".MainActivity");
        shadowOf(app().getPackageManager()).addActivityIfNotPresent(activity);
        shadowOf(app().getPackageManager()).addIntentFilterForActivity(activity, filter);
    }

    /** The next activity the SDK started, waiting for it a little. */
    private Intent startedActivity() {
        for (int i = 0; i < 500; i++) {
            Intent intent = shadowOf(app()).getNextStartedActivity();
            if (intent != null) return intent;
            game.step();
        }
        throw new AssertionError("no activity started");
    }

    /** The intent that the share sheet the SDK started carries. */
    private Intent sharedIntent() {
        Intent chooser = startedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent shared = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, shared.getAction());
        return shared;
    }
}
