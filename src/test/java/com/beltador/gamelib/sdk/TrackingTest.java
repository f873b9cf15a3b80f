package com.beltador.gamelib.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.beltador.gamelib.DALREMEX;
import com.beltador.gamelib.model.bean.ServerConfig;
import com.beltador.gamelib.utils.tlog.ActiveEventLooper;
import com.beltador.xpu.XpuUtil;
import com.dalmeto.android.echotracker.emulator.detector.DetectionResult;
import com.dalmeto.android.echotracker.emulator.detector.EmulatorDetector;
import com.dalmeto.sdk.util.Apps;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.function.Supplier;

/** Tlog and EchoTracker events, from the game's route to the backend stand-in. */
public class TrackingTest extends GameTestBase {
    private static final String TRACK = "papersdk://api/track";

    /** Whether a record containing text reaches the stand-in within thirty seconds. */
    private boolean reaches(Supplier<List<Object>> records, String text) {
        return reaches(records, 0, text);
    }

    /** Whether a record from index from on contains text within thirty seconds. */
    private boolean reaches(Supplier<List<Object>> records, int from, String text) {
        return await(() -> {
            List<Object> all = records.get();
            return all.subList(from, all.size()).stream().anyMatch(r -> String.valueOf(r).contains(text));
        }, 30_000);
    }

    /** Inits against a server config with one field changed and waits until the SDK holds it. */
    private void initWithConfig(String key, Object value) {
        ServerConfig before = DALREMEX.getInstance().getServerConfig();
        backend.configChanges.put(key, value);
        try {
            init();
            await(() -> DALREMEX.getInstance().getServerConfig() != before, 10_000);
        } finally {
            backend.configChanges.remove(key);
        }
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

    /** The game's event goes to the service its type names: type 3 to Firebase Analytics, whose in-app measurement service logs it. */
    @Test
    public void trackHandsTheEventToItsService() {
        init();
        ShadowLog.setLoggable("FA", Log.VERBOSE);
        assertEquals(0, call(TRACK, json("eventName", "shop_open", "eventValue", "{\"shop\":\"main\"}", "eventType", 3)).getIntValue("ret"));
        assertTrue(await(() -> ShadowLog.getLogsForTag("FA").stream().anyMatch(log -> log.msg.startsWith("Logging event: origin=app,name=shop_open,")), 10_000));
    }

    /** AppsFlyer finds no deep link here (its servers can't be reached): -1, not -9. */
    @Test
    public void deeplinkIsEmptyWhenAppsFlyerFoundNone() {
        JSONObject content = call("papersdk://api/track/appsflyer/deeplink", "{}");
        assertEquals(-1, content.getIntValue("ret"));
        assertEquals("empty deeplink data", content.getString("msg"));
    }

    @Test
    public void isEmulatorAnswersTheDetectorsScore() {
        init();
        JSONObject content = call("papersdk://api/device/isEmulator", "{}");
        DetectionResult result = EmulatorDetector.detect(Apps.getApplication());
        assertEquals(content.toJSONString(), 0, content.getIntValue("ret"));
        assertEquals(result.isEmulator(), content.getBooleanValue("isEmulator"));
        assertEquals(result.getScore(), content.getIntValue("score"));
        assertEquals(result.toHitsString(), content.getString("hits"));
    }

    /**
     * The tlogs the game does not send itself: the open-game session and the init result after init, the router
     * event of a login, and EchoTracker's emulator signals. The activation event goes out once a process, to the
     * server of its first init, so only its looper is seen here.
     */
    @Test
    public void initAndLoginReportTheirTlogs() {
        int tlogs = backend.tlogs().size();
        int tracked = backend.tracked().size();
        initWithServerConfig();
        assertEquals(0, call("papersdk://api/account/login", "{\"accountType\":3}").getIntValue("ret"));
        for (String text : new String[]{"NNSDKSession|", "QOSLogin|", "|Init|", "|success|3|2|"}) {
            assertTrue(text + " in " + backend.tlogs(), reaches(backend::tlogs, tlogs, text));
        }
        assertTrue(backend.tracked().toString(), reaches(backend::tracked, tracked, "sdk_emulator_report_event"));
        assertTrue(ActiveEventLooper.getInstance().isActive());
    }

    /** A server config without the QoS tlog switch on (qostlog 1) refuses the CSV and the sent tlogs. */
    @Test
    public void qosTlogSwitchedOffRefusesTlogs() {
        try {
            initWithConfig("qostlog", 0);
            for (String route : new String[]{"papersdk://api/tlog/join", "papersdk://api/tlog/send"}) {
                JSONObject content = call(route, "{\"name\":\"GameLevelUp\",\"parameters\":\"GameQuit|7\"}");
                assertEquals(-1, content.getIntValue("ret"));
                assertEquals("disable send tlog", content.getString("msg"));
            }
        } finally {
            initWithConfig("qostlog", 1);
        }
    }

    /** A body that does not parse, or is no object, stops in the router with -4; so does track without a name. */
    @Test
    public void badParametersAnswerMinus4() {
        init();
        JSONObject track = call(TRACK, json("eventValue", "{}", "eventType", 0));
        assertEquals(-4, track.getIntValue("ret"));
        assertEquals("eventName value is null", track.getString("msg"));
        assertEquals(-4, call("papersdk://api/tlog/join", "[1]").getIntValue("ret"));
        assertEquals(-4, call("papersdk://api/tlog/join/v2", "{bad").getIntValue("ret"));
    }

    /** JSON tlogs refuse keys twice in other case and keys of the common fields; raw tlogs take csv or json alone. */
    @Test
    public void tlogFieldAndFormatChecks() {
        init();
        JSONObject twice = call("papersdk://api/tlog/join/v2", "{\"name\":\"GameShop\",\"parameters\":{\"Level\":1,\"level\":2}}");
        assertEquals(-1, twice.getIntValue("ret"));
        assertTrue(twice.getString("msg"), twice.getString("msg").startsWith("duplicate fields"));
        JSONObject common = call("papersdk://api/tlog/join/v2", "{\"name\":\"GameShop\",\"parameters\":{\"PackageName\":\"x\"}}");
        assertEquals(-1, common.getIntValue("ret"));
        assertEquals("parameters contains key \"PackageName\", already defined in common fields.", common.getString("msg"));
        JSONObject format = call("papersdk://internal/tlog", "{\"app\":\"rawtlog\",\"format\":\"xml\",\"name\":\"GameStart\"}");
        assertEquals(-16, format.getIntValue("ret"));
    }
}
