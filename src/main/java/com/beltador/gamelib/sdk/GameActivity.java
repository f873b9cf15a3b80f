package com.beltador.gamelib.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.beltador.gamelib.PCRouter;
import com.beltador.gamelib.DALREMEX;
import com.beltador.gamelib.callback.ActivityLifecycleListener;

public class GameActivity extends Activity {
    /**
     * Created once for each activity instance, in the constructor, before any lifecycle call.
     */
    private final ActivityLifecycleListener delegate;

    public GameActivity() {
        delegate = Sdk.proxyListener();
    }

    /**
     * Safe to call from a non-UI thread such as the game engine's: the route runs on the UI
     * thread. It runs at once if already there, otherwise after this method returns.
     */
    public void callSdkRouterApi(String route, String param) {
        runOnUiThread(() -> PCRouter.router(route, param));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // onActivityResult, onNewIntent, onRequestPermissionsResult and onWindowFocusChanged only
        // forward to the delegate and do not call super.
        delegate.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // In each override that calls super, the platform work runs first and the listeners are
        // told afterwards.
        super.onConfigurationChanged(newConfig);
        delegate.onConfigurationChanged(this, newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // DALREMEX gets the activity and the result listener before listeners see onCreate, so they
        // can use both.
        DALREMEX instance = DALREMEX.getInstance();
        instance.setActivity(this);
        // Each onCreate replaces the result listener, so responses go to the activity created most
        // recently.
        instance.setListener(this::sendResultToGame);

        delegate.onCreate(this, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        delegate.onDestroy(this);
    }

    @Override
    public void onNewIntent(Intent intent) {
        delegate.onNewIntent(this, intent);
    }

    @Override
    public void onPause() {
        super.onPause();
        delegate.onPause(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        delegate.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    public void onRestart() {
        super.onRestart();
        delegate.onRestart(this);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        delegate.onRestoreInstanceState(this, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        delegate.onResume(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        delegate.onSaveInstanceState(this, outState);
    }

    @Override
    public void onStart() {
        super.onStart();
        delegate.onStart(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        delegate.onStop(this);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        delegate.onWindowFocusChanged(this, hasFocus);
    }

    /**
     * Responses are only printed to standard output.
     */
    public void sendResultToGame(String response) {
        System.out.println(response);
    }
}
