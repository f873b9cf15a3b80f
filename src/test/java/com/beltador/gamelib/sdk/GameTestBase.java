package com.beltador.gamelib.sdk;

import android.app.Activity;

import backend.BackendStandIn;

import com.alibaba.fastjson.JSONObject;
import com.beltador.gamelib.DALREMEX;
import com.dalmeto.android.echotracker.TrackerTaskLoop;

import host.Device;
import host.GameSession;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.net.URI;
import java.util.function.BooleanSupplier;

/**
 * The shared way for tests to play the game: the backend stand-in on a loopback port for each class,
 * and for each test a GameSession (GameActivity, routes in, the game's answers out) on the device the
 * host example gives.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Device.ActivityManagerShadow.class)
public abstract class GameTestBase {
    protected static BackendStandIn backend;
    protected GameSession game;

    /** The stand-in's port: the first class takes a free one and the later ones the same, since the SDK keeps its server's addresses for the process. */
    private static int port;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = new BackendStandIn(port);
        port = URI.create(backend.baseUrl()).getPort();
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }

    @Before
    public void startGame() throws InterruptedException {
        TrackerTaskLoop.keepRunning();
        game = new GameSession(false, activity());
    }

    /** The activity the game runs in. */
    protected Class<? extends Activity> activity() {
        return GameActivity.class;
    }

    @After
    public void closeGame() {
        game.close();
    }

    /** Sends one route and returns the content of the answer on it (null when none came). */
    protected JSONObject call(String route, String json) {
        return game.call(route, json);
    }

    /** A JSON body from keys and values in turn. */
    protected static String json(Object... keysAndValues) {
        JSONObject body = new JSONObject(true);
        for (int i = 0; i < keysAndValues.length; i += 2) body.put((String) keysAndValues[i], keysAndValues[i + 1]);
        return body.toJSONString();
    }

    /** Has the game send a mail code to the address; returns the code as the backend stand-in sent it. */
    protected String mailCode(String email) {
        call("papersdk://api/account/emailcode", json("email", email));
        return backend.codeSentTo(email);
    }

    /** Registers a mail account through the game, with the code the backend stand-in sent. */
    protected void registerMail(String email, String password) {
        call("papersdk://api/account/register", json("account", email, "verifyCode", mailCode(email), "password", password));
    }

    /** The game's init against the backend stand-in. */
    protected JSONObject init() {
        return call("papersdk://api/game/init",
                "{\"apiUrl\":\"" + backend.baseUrl() + "\",\"clientId\":\"10001\",\"clientKey\":\"dev-app-key\"}");
    }

    /** The game's init, then the server config that the SDK fetches after it (ten seconds at most). */
    protected void initWithServerConfig() {
        init();
        await(() -> DALREMEX.getInstance().getServerConfig() != null, 10_000);
    }

    /** Runs the session until the condition holds, timeoutMs at most; whether it holds. */
    protected boolean await(BooleanSupplier condition, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) game.step();
        return condition.getAsBoolean();
    }
}
