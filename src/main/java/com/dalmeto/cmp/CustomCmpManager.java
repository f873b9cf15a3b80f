package com.dalmeto.cmp;

import net.consentmanager.sdk.common.CmpError;
import net.consentmanager.sdk.common.callbacks.CmpCallbackManager;

/**
 * Fires the callbacks registered with CmpManager.setCallbacks from this module's own checks.
 */
public class CustomCmpManager {

    public static void triggerErrorCallback(CmpError errorType, String message) {
        CmpCallbackManager.INSTANCE.triggerErrorCallback(errorType, message);
    }

    public static void triggerNotOpenActionCallback() {
        CmpCallbackManager.INSTANCE.triggerNotOpenActionCallback();
    }
}
