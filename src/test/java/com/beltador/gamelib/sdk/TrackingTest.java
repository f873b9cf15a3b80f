package com.beltador.gamelib.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONObject;
import com.beltador.xpu.XpuUtil;

import org.junit.Test;

import java.util.List;
import java.util.function.Supplier;

/** Tlog and EchoTracker events, from the game's route to the backend stand-in. */
public class TrackingTest extends GameTestBase {

    /** Whether a record containing text reaches the stand-in within twenty seconds. */
    private boolean reaches(Supplier<List<Object>> records, String text) {
        long end = System.currentTimeMillis() + 20_000;
        while (System.currentTimeMillis() < end) {
            if (records.get().stream().anyMatch(r -> String.valueOf(r).contains(text))) return true;
            game.step();
        }
        return false;
    }

    private void assertTlogSent(String route, String json, String text) {
        initWithServerConfig();
        JSONObject content = call(route, json);
        assertEquals(content.toJSONString(), 0, content.getIntValue("ret"));
        assertTrue(backend.tlogs().toString(), reaches(backend::tlogs, text));
    }

    @Test
    public void csvTlogReachesTheServer() {
        assertTlogSent("papersdk://api/tlog/join", "{\"name\":\"GameLevelUp\",\"parameters\":{\"level\":3}}", "GameLevelUp");
    }

    @Test
    public void jsonTlogReachesTheServer() {
        assertTlogSent("papersdk://api/tlog/join/v2", "{\"name\":\"GameShopOpen\",\"parameters\":{\"shop\":\"main\"}}", "GameShopOpen");
    }

    @Test
    public void sentTlogReachesTheServer() {
        assertTlogSent("papersdk://api/tlog/send", "{\"parameters\":\"GameQuit|7\"}", "GameQuit|7");
    }

    /** A raw tlog in JSON goes out encrypted: the stand-in sees it by the app it names. */
    @Test
    public void rawTlogReachesTheServer() {
        assertTlogSent("papersdk://internal/tlog", "{\"app\":\"rawtlog\",\"format\":\"json\",\"name\":\"GameStart\",\"parameters\":{\"stage\":1}}", "app=rawtlog");
    }

    @Test
    public void deviceInfoNamesTheMachinesCpu() {
        initWithServerConfig();
        JSONObject content = call("papersdk://api/tlog/getdeviceinfo", "{}");
        assertEquals(content.toJSONString(), 0, content.getIntValue("ret"));
        assertEquals(XpuUtil.getCpuFamilyName(), content.getString("cpuModel"));
        assertTrue(content.getIntValue("cpuCore") > 0);
    }

    @Test
    public void echoTrackerEventReachesTheServer() {
        initWithServerConfig();
        JSONObject content = call("papersdk://api/tlog/join/v2", "{\"name\":\"GameShopClose\",\"type\":1,\"instant\":1,\"parameters\":{\"shop\":\"main\"}}");
        assertEquals(0, content.getIntValue("ret"));
        assertTrue(backend.tracked().toString(), reaches(backend::tracked, "GameShopClose"));
    }
}
