package com.beltador.gamelib.sdk;

import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import com.beltador.gamelib.R;
import com.beltador.gamelib.ui.dialog.NetworkDiagnosisDialog;
import com.beltador.xpu.XpuUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.net.URI;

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
}
