package com.dalmeto.cmp.tlog;

import com.dalmeto.android.echotracker.api.EchoTracker;
import com.dalmeto.android.echotracker.api.params.TrackParams;

import net.consentmanager.sdk.common.CmpError;

import org.json.JSONObject;

/**
 * Tracks the consent flow: one event when the game calls the CMP, one per outcome. Codes: -1
 * opened, 0 accepted, 1 other button, 2 error, 3 not opened.
 */
public class CmpTlog {
    private static final String EVENT_NAME = "sdk_cmp_event";

    public static void onCallCmp() {
        track("call", 0, null);
    }

    public static void onCmpResult(int code, String msg) {
        track("result", code, msg);
    }

    public static void onCmpResult(int code, CmpError cmpError, String msg) {
        track("result", code, cmpError + ": " + msg);
    }

    private static void track(String step, int code, String msg) {
        try {
            JSONObject properties = new JSONObject();
            properties.put("step", step);
            properties.put("code", code);
            properties.put("msg", msg == null ? "" : msg);
            EchoTracker.getInstance().track(EVENT_NAME, new TrackParams.Builder().setProperties(properties).build());
        } catch (Throwable ignored) {
        }
    }
}
