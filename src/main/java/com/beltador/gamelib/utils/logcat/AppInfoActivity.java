/*
 * Shows diagnostic values for the running app: event id, SDK version, channel with its version,
 * app id, network base URL, a fixed "release" label, OAID, device id and the Google advertising
 * id. The advertising id is looked up on a new thread and written to its view back on the UI
 * thread. Tapping event id, OAID, device id or the advertising id copies the shown text to the
 * clipboard with a short toast.
 */
package com.beltador.gamelib.utils.logcat;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.beltador.eki_library.model.networkTool.RetrofitClient;
import com.beltador.gamelib.BuildConfig;
import com.beltador.gamelib.DALREMEX;
import com.beltador.gamelib.R;
import com.beltador.gamelib.utils.DeviceInfoUtils;
import com.beltador.gamelib.utils.tlog.provider.OaidProvider;
import com.beltador.gamelib.utils.tlog.TLogUtil;

public class AppInfoActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dalremex_activity_appinfo);
        findViewById(R.id.exit_rl)
                .setOnClickListener((v) -> onExitClick(v));

        TextView eventIdView = findViewById(R.id.event_id);
        eventIdView.setText(String.valueOf(DALREMEX.getInstance().getEventId()));
        eventIdView.setOnClickListener((v) -> copyEventId(eventIdView, v));

        TextView sdkVersionView = findViewById(R.id.paper_version);
        sdkVersionView.setText(BuildConfig.SDK_VERSION);

        // Channel and its version are shown together, e.g. channel "abc" with version "1.0" shows
        // "abc(1.0)".
        String channelVersion = DALREMEX.getInstance().getChannel() + "(" + DALREMEX.getInstance().getChannelVersion() + ")";
        TextView channelVersionView = findViewById(R.id.channel_version);
        channelVersionView.setText(channelVersion);

        TextView gameIdView = findViewById(R.id.game_id);
        gameIdView.setText(String.valueOf(DALREMEX.getInstance().getAppId()));

        TextView urlView = findViewById(R.id.url);
        urlView.setText(RetrofitClient.baseUrl());

        TextView variantView = findViewById(R.id.variant);
        // A fixed label, not read from any build setting.
        variantView.setText("release");

        TextView oaidView = findViewById(R.id.oaid);
        oaidView.setText(OaidProvider.getOaid());
        oaidView.setOnClickListener((v) -> copyOaid(oaidView, v));

        TextView deviceIdView = findViewById(R.id.device_id);
        String deviceId = TLogUtil.Device.deviceId();
        deviceIdView.setText(deviceId);
        deviceIdView.setOnClickListener((v) -> copyDeviceId(deviceIdView, v));

        // The lookup runs off the main thread; until it finishes, the gaid view keeps its layout
        // text and has no click listener.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String gaid = DeviceInfoUtils.getGoogleAdId(AppInfoActivity.this);
                // Views may only be touched on the UI thread, so the result is posted back here
                // before setting text and listener.
                runOnUiThread(new Runnable() {
                    private void copyGaid(TextView tv, View it) {
                        copy(tv.getText().toString());
                    }

                    @Override
                    public void run() {
                        TextView gaidView = findViewById(R.id.gaid);
                        gaidView.setText(gaid);
                        gaidView.setOnClickListener((v) -> copyGaid(gaidView, v));
                    }
                });
            }
        }).start();
    }

    private void onExitClick(View v) {
        finish();
    }

    /**
     * Copies the view's text as it is at click time, not a value captured earlier; the same holds
     * for the other copy handlers.
     */
    private void copyEventId(TextView tv, View v) {
        copy(tv.getText().toString());
    }

    private void copyOaid(TextView tv, View v) {
        copy(tv.getText().toString());
    }

    private void copyDeviceId(TextView tv, View v) {
        copy(tv.getText().toString());
    }

    private void copy(String text) {
        // The text is used both as the clip label and as its content, and the toast appears after
        // the clip is set.
        ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        cmb.setPrimaryClip(ClipData.newPlainText(text, text));
        Toast.makeText(this, "已复制", Toast.LENGTH_SHORT).show();
    }
}
