/*
 * Forces the consent layer closed when it stays up too long. listen posts a delayed runnable on
 * the main-thread handler, tagged with TOKEN, and cancelTimeout drops every pending one carrying
 * that tag. Callers therefore arm it right after opening the layer and cancel it once the layer
 * answers.
 */
package com.dalmeto.cmp.internal;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.beltador.eki_library.log.PGLog;
import com.beltador.gamelib.utils.PcActivityManager;
import com.dalmeto.cmp.CustomCmpManager;

import java.lang.ref.WeakReference;

import net.consentmanager.sdk.common.CmpError;
import net.consentmanager.sdk.consentlayer.model.CmpConfig;
import net.consentmanager.sdk.consentlayer.ui.consentLayer.CmpApi;
import net.consentmanager.sdk.consentlayer.ui.consentLayer.CmpConsentLayerActivity;

public class CmpTimeout {
    static final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * A shared tag, so one cancelTimeout call removes every armed timer, however many listen calls
     * queued.
     */
    static final Object TOKEN = new Object();

    public static void listen(long timeout) {
        Message message = Message.obtain(handler, CmpTimeout::finishCmpActivity);
        message.obj = TOKEN;
        handler.sendMessageDelayed(message, timeout);
    }

    public static void listen() {
        // The delay comes from the SDK config and is read as milliseconds by sendMessageDelayed.
        long timeout = CmpConfig.INSTANCE.getTimeout();
        listen(timeout);
    }

    /**
     * Runs on the main thread. It finishes each consent activity that is still live and sends one
     * timeout error per activity finished. It then releases the SDK web view even if no such
     * activity was found.
     */
    private static void finishCmpActivity() {
        if (CmpUtil.CmpState.isOpen()) {
            return;
        }
        for (WeakReference<? extends Activity> ref : PcActivityManager.getActivityReferences()) {
            Activity act = ref.get();
            if (act instanceof CmpConsentLayerActivity && !act.isFinishing()) {
                act.finish();
                CustomCmpManager.triggerErrorCallback(CmpError.TimeoutError.INSTANCE,"timeout");
                PGLog.d("force CmpConsentLayerActivity finished because of timeout");
            }
        }
        CmpApi.INSTANCE.cleanupWebView();
    }

    public static void cancelTimeout() {
        handler.removeCallbacksAndMessages(TOKEN);
    }
}
