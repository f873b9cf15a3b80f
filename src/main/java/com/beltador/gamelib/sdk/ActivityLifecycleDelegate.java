/*
 * Each lifecycle method packs its arguments into a lambda and hands it to forEach, which runs it
 * once for each listener. The class holds no state of its own; Sdk.delegateListener creates it.
 * Any exception thrown by a listener stops the listeners after it and reaches the caller wrapped
 * in a RuntimeException.
 */
package com.beltador.gamelib.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.beltador.gamelib.DALREMEX;
import com.beltador.gamelib.callback.ActivityLifecycleListener;

import io.reactivex.functions.Consumer;

import java.util.Collection;

/**
 * Fans each lifecycle call out to every listener registered with DALREMEX, in the collection's order.
 * The collection is fetched again on every call, so listeners added later get the events that
 * follow.
 */
class ActivityLifecycleDelegate implements ActivityLifecycleListener {
    public ActivityLifecycleDelegate() {
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // requestCode, resultCode and data are passed on unchanged to every listener.
        forEach(listener -> listener.onActivityResult(activity, requestCode, resultCode, data));
    }

    @Override
    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
        forEach(listener -> listener.onConfigurationChanged(activity, newConfig));
    }

    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        forEach(listener -> listener.onCreate(activity, savedInstanceState));
    }

    @Override
    public void onDestroy(Activity activity) {
        forEach(listener -> listener.onDestroy(activity));
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        forEach(listener -> listener.onNewIntent(activity, intent));
    }

    @Override
    public void onPause(Activity activity) {
        forEach(listener -> listener.onPause(activity));
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        // The same permissions and grantResults arrays go to every listener, so a change made by
        // one listener is seen by those after it.
        forEach(listener -> listener.onRequestPermissionsResult(activity, requestCode, permissions, grantResults));
    }

    @Override
    public void onRestart(Activity activity) {
        forEach(listener -> listener.onRestart(activity));
    }

    @Override
    public void onRestoreInstanceState(Activity activity, Bundle savedInstanceState) {
        forEach(listener -> listener.onRestoreInstanceState(activity, savedInstanceState));
    }

    @Override
    public void onResume(Activity activity) {
        forEach(listener -> listener.onResume(activity));
    }

    @Override
    public void onSaveInstanceState(Activity activity, Bundle outState) {
        // outState is shared by all listeners, so values they put into it go into the same saved
        // Bundle.
        forEach(listener -> listener.onSaveInstanceState(activity, outState));
    }

    @Override
    public void onStart(Activity activity) {
        forEach(listener -> listener.onStart(activity));
    }

    @Override
    public void onStop(Activity activity) {
        forEach(listener -> listener.onStop(activity));
    }

    @Override
    public void onWindowFocusChanged(Activity activity, boolean hasFocus) {
        forEach(listener -> listener.onWindowFocusChanged(activity, hasFocus));
    }

    /**
     * The collection is read from DALREMEX on each call and iterated directly, without a copy.
     */
    private static Collection<ActivityLifecycleListener> getActivityLifeCycleListener() {
        return DALREMEX.getInstance().getActivityLifeCycleListener();
    }

    /**
     * The RxJava Consumer's accept declares Exception, which is why there is a catch. Every
     * exception, including a RuntimeException, is wrapped, so a caller always sees a
     * RuntimeException whose cause is the listener's exception.
     */
    private static void forEach(Consumer<ActivityLifecycleListener> consumer) {
        for (ActivityLifecycleListener listener : getActivityLifeCycleListener()) {
            try {
                consumer.accept(listener);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
    }
}
