/*
 * Runs EmulatorDetector on each call and returns its emulator verdict; nothing is cached here.
 */
package com.dalmeto.android.echotracker.util;

import android.content.Context;

import com.dalmeto.android.echotracker.emulator.detector.EmulatorDetector;

public class EmulatorDetectUtils {
    public static boolean isEmulator(Context context) {
        return EmulatorDetector.detect(context).isEmulator();
    }
}
