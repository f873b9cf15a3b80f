package com.beltador.gamelib.sdk;

import backend.BackendStandIn;

import com.alibaba.fastjson.JSONObject;
import com.beltador.gamelib.DALREMEX;

import host.GameSession;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The shared way for tests to play the game: the backend stand-in on a loopback port for each class,
 * and for each test a GameSession (GameActivity, routes in, the game's answers out) as the host
 * example runs it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestBase {
    protected static BackendStandIn backend;
    protected GameSession game;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = new BackendStandIn(0);
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }

    @Before
    public void startGame() {
        game = new GameSession(false);
    }

    @After
    public void closeGame() {
        game.close();
    }

    /** Sends one route and returns the content of the answer on it (null when none came). */
    protected JSONObject call(String route, String json) {
        return game.call(route, json);
    }

    /** The game's init against the backend stand-in. */
    protected JSONObject init() {
        return call("papersdk://api/game/init",
                "{\"apiUrl\":\"" + backend.baseUrl() + "\",\"clientId\":\"10001\",\"clientKey\":\"dev-app-key\"}");
    }

    /** The game's init, then the server config that the SDK fetches after it (ten seconds at most). */
    protected void initWithServerConfig() {
        init();
        long end = System.currentTimeMillis() + 10_000;
        while (DALREMEX.getInstance().getServerConfig() == null && System.currentTimeMillis() < end) game.step();
    }
}
