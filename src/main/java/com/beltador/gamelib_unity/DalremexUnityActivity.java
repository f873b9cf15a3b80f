/*
 * Hosts the Unity player and connects it to the SDK. Every lifecycle, permission, configuration,
 * activity-result and focus callback first runs the Unity base handler, then passes the same event
 * to a shared SDK listener. onCreate registers this activity with the DALREMEX singleton and
 * installs sendCallback, so results reported there reach Unity as a RouterResult message on a
 * named GameObject. Unity calls paperRouter to hand a route and its JSON to PCRouter on the UI
 * thread.
 */
package com.beltador.gamelib_unity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.beltador.gamelib.PCRouter;
import com.beltador.gamelib.DALREMEX;
import com.beltador.gamelib.callback.ActivityLifecycleListener;
import com.beltador.gamelib.sdk.Sdk;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

public class DalremexUnityActivity extends UnityPlayerActivity {

    /**
     * Obtained once per activity instance at construction, before onCreate has registered anything
     * with DALREMEX.
     */
    private final ActivityLifecycleListener delegate = Sdk.proxyListener();

    /**
     * Target GameObject for every RouterResult message; setGameObjectName replaces it.
     */
    private String mGameObjectName = "(u8sdk_callback)";

    private void sendCallback(String result) {
        // A null result is sent as an empty string so UnitySendMessage always receives a string.
        if (result == null) {
            result = "";
        }
        UnityPlayer.UnitySendMessage(mGameObjectName, "RouterResult", result);
    }

    /**
     * Affects only messages sent after this call; earlier messages went to the previous name.
     */
    protected void setGameObjectName(String gameObjectName) {
        mGameObjectName = gameObjectName;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DALREMEX.getInstance().setActivity(this);
        // From this point, results passed to the DALREMEX listener reach Unity through
        // sendCallback.
        DALREMEX.getInstance().setListener(this::sendCallback);
        delegate.onCreate(this, savedInstanceState);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        delegate.onNewIntent(this, intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        delegate.onDestroy(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        delegate.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        delegate.onResume(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        delegate.onStart(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        delegate.onRestart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        delegate.onStop(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        delegate.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        delegate.onConfigurationChanged(this, newConfig);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        delegate.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        delegate.onWindowFocusChanged(this, hasFocus);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        delegate.onRestoreInstanceState(this, savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        delegate.onSaveInstanceState(this, outState);
    }

    /**
     * Callable from any thread. Routing is posted to the UI thread, so this method can return
     * before PCRouter.router runs.
     */
    public void paperRouter(final String url, final String jsonData) {
        runOnUiThread(() -> PCRouter.router(url, jsonData));
    }
}
