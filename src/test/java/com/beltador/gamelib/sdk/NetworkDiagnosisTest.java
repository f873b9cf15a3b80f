package com.beltador.gamelib.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.beltador.gamelib.R;
import com.beltador.gamelib.ui.dialog.NetworkDiagnosisDialog;
import com.beltador.xpu.XpuUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.net.URI;
import java.util.List;
import java.util.function.Consumer;

/** The network diagnosis page, opened by the game, run against the targets of the server config. */
public class NetworkDiagnosisTest extends GameTestBase {

    /** The stand-in's config names its own host for a ping and a trace: the reply and the one hop come from there. */
    @Test
    public void diagnosisShowsDeviceInfoPingAndTrace() {
        String host = URI.create(backend.baseUrl()).getHost();
        initWithServerConfig();
        game.send("papersdk://api/monitor/network/checkUI", "{}");
        long end = System.currentTimeMillis() + 60_000;
        while (!(ShadowDialog.getLatestDialog() instanceof NetworkDiagnosisDialog) && System.currentTimeMillis() < end) game.step();
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView log = dialog.findViewById(R.id.log);
        // The page is drawn (and starts with the device info) before the user can press the button.
        while (!log.isAttachedToWindow() && System.currentTimeMillis() < end) game.step();
        dialog.findViewById(R.id.start_diagnosis).performClick();
        while (!log.getText().toString().contains("complete in") && System.currentTimeMillis() < end) game.step();

        String text = log.getText().toString();
        assertTrue(text, text.contains(dialog.getContext().getString(R.string.dalremex_diagnosis_gameAppId, 10001)));
        assertTrue(text, text.contains(dialog.getContext().getString(R.string.dalremex_diagnosis_cpuModel, XpuUtil.getCpuFamilyName())));
        assertTrue(text, text.contains("bytes from (" + host + "): icmp_seq=1"));
        assertTrue(text, text.contains(host + "(" + host + ") avg="));
        assertTrue(text, text.contains(" 1  " + host + " (" + host + ")"));
        assertTrue(text, text.contains("ttl: 1, dest:" + host + ", delay:"));
    }

    private static final String CHECK_UI = "papersdk://api/monitor/network/checkUI";

    /** Opens the page, closes it as close does, and returns the first answer the game gets. */
    private JSONObject openAndClose(Consumer<Dialog> close) {
        game.send(CHECK_UI, "{}");
        await(() -> ShadowDialog.getLatestDialog() instanceof NetworkDiagnosisDialog && ShadowDialog.getLatestDialog().isShowing(), 10_000);
        Dialog dialog = ShadowDialog.getLatestDialog();
        close.accept(dialog);
        JSONObject answer = game.answer(CHECK_UI, 10_000);
        assertFalse(dialog.isShowing());
        return answer;
    }

    /** The page's back button dismisses it: {ret:0}; the back key cancels it: {ret:0, msg:"cancel"} first. */
    @Test
    public void closingThePageAnswersTheGame() {
        init();
        JSONObject dismissed = openAndClose(dialog -> dialog.findViewById(R.id.back).performClick());
        assertEquals(0, dismissed.getIntValue("ret"));
        assertEquals("success", dismissed.getString("msg"));
        JSONObject cancelled = openAndClose(Dialog::onBackPressed);
        assertEquals(0, cancelled.getIntValue("ret"));
        assertEquals("cancel", cancelled.getString("msg"));
    }

    /** A server config with a network monitor (rate 1000 per mille: always on) has its ping sent as a tlog. */
    @Test
    public void backgroundMonitorSendsItsPing() {
        String host = URI.create(backend.baseUrl()).getHost();
        JSONObject monitor = new JSONObject();
        monitor.put("type", "ping");
        monitor.put("dest", host);
        monitor.put("rate", 1000);
        monitor.put("timeinterval", 3600);
        backend.configChanges.put("network_monitor", new JSONArray(List.of(monitor)));
        try {
            init();
            await(() -> backend.tlogs().toString().contains("PingTraceUp|"), 30_000);
            String tlogs = backend.tlogs().toString();
            assertTrue(tlogs, tlogs.contains("|1|" + host + "|" + host + "|4|0|"));
        } finally {
            backend.configChanges.remove("network_monitor");
        }
    }
}
