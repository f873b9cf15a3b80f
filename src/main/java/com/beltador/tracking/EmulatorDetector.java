package com.beltador.tracking;

import com.beltador.gamelib.DALREMEX;
import com.beltador.gamelib.utils.Results;
import com.dalmeto.android.echotracker.emulator.detector.DetectionResult;

/**
 * Emulator check for the router and the device events; the echotracker detector does the work
 * and keeps its result for the process.
 */
public class EmulatorDetector {
    public static final String ROUTE = "papersdk://api/device/isEmulator";

    public static DetectionResult getResult() {
        return com.dalmeto.android.echotracker.emulator.detector.EmulatorDetector.detect(SystemInfo.getContext());
    }

    public static boolean isEmulator() {
        return getResult().isEmulator();
    }

    /**
     * Answers the isEmulator route: {ret:0, isEmulator, score, hits}.
     */
    public static void detect() {
        DetectionResult result = getResult();
        DALREMEX.getInstance().sendCB2Unity(ROUTE, Results.toJson(0, "", "isEmulator", result.isEmulator(),
                "score", result.getScore(), "hits", result.toHitsString()));
    }
}
