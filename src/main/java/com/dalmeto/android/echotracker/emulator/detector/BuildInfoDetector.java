/*
 * Checks the Build identity fields for emulator signatures and turns the first matching field into
 * the hit detail. detect passes the fields to matchReason, which tests model, manufacturer and
 * product against the shared keyword list, and board against both the keyword list and the VM chip
 * names. As a last check it looks for a brand and a device that both start with "generic". matches
 * is the boolean form of matchReason.
 */
package com.dalmeto.android.echotracker.emulator.detector;

import android.content.Context;
import android.os.Build;

import com.dalmeto.android.echotracker.emulator.internal.Texts;

/** Weight: 35. */
public final class BuildInfoDetector implements Detector {

    @Override
    public String name() {
        return "build_info";
    }

    @Override
    public int weight() {
        return EmulatorWeights.BUILD_INFO;
    }

    @Override
    public Signal detect(Context ctx) {
        try {
            String reason = matchReason(Build.MODEL, Build.MANUFACTURER, Build.BRAND,
                Build.DEVICE, Build.PRODUCT, Build.BOARD);
            return reason != null ? Signal.hit(reason) : Signal.miss();
        } catch (Throwable t) {
            return Signal.miss();
        }
    }

    static boolean matches(String model, String manufacturer, String brand,
                           String device, String product, String board) {
        return matchReason(model, manufacturer, brand, device, product, board) != null;
    }

    static String matchReason(String model, String manufacturer, String brand,
                              String device, String product, String board) {
        // The order of checks sets which field is named in the detail: a model containing
        // "emulator" reports "model=" even if the board also names "goldfish".
        if (emulatorKeyword(model) != null) {
            return "model=" + model;
        }
        if (emulatorKeyword(manufacturer) != null) {
            return "manufacturer=" + manufacturer;
        }
        if (emulatorKeyword(product) != null) {
            return "product=" + product;
        }
        if (emulatorKeyword(board) != null
            || EmulatorSignatures.firstVmChip(board) != null) {
            return "board=" + board;
        }
        String b = lower(brand);
        String d = lower(device);
        // Both values must start with "generic": brand "generic" with device "x1" is a miss. A
        // null brand or device falls through to null.
        if (b != null && d != null && b.startsWith("generic") && d.startsWith("generic")) {
            return "brand=" + brand + ",device=" + device;
        }
        return null;
    }

    private static String emulatorKeyword(String value) {
        return EmulatorSignatures.firstEmulatorKeyword(value);
    }

    private static String lower(String s) {
        return s == null ? null : Texts.lower(s);
    }
}
