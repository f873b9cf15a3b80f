/*
 * Shows a developer tools menu whose buttons close the screen, open LogcatViewerActivity, open a
 * fixed JS bridge test page in WebviewActivity, or open AppInfoActivity.
 */
package com.beltador.gamelib.utils.logcat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.beltador.gamelib.R;
import com.beltador.gamelib.ui.webview.OpenWebParams;
import com.beltador.gamelib.ui.webview.WebviewActivity;

public class DeutolActivity extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dalremex_activity_deutol);
        findViewById(R.id.exit_rl).setOnClickListener(view -> {
            finish();
        });
        findViewById(R.id.log_cons).setOnClickListener(view -> startActivity(new Intent(DeutolActivity.this, LogcatViewerActivity.class)));
        findViewById(R.id.web_cons).setOnClickListener(view -> {
            OpenWebParams openWebParams = new OpenWebParams();
            String url = "http://eventsupport.example/dev-tools/js-bridge";
            openWebParams.setUrl(url);
            // The URL goes to WebviewActivity twice: directly and inside the JSON-serialized
            // OpenWebParams.
            WebviewActivity.go(DeutolActivity.this, url, JSON.toJSONString(openWebParams));
        });
        findViewById(R.id.app_cons).setOnClickListener(view -> startActivity(new Intent(DeutolActivity.this, AppInfoActivity.class)));
    }
}
