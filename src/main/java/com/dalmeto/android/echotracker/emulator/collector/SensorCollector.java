/*
 * Reports whether a default step counter sensor exists, as "true" or "false" under step_counter
 * for dimension sensor.
 */
package com.dalmeto.android.echotracker.emulator.collector;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import java.util.HashMap;
import java.util.Map;

/**
 * 采集步数计感应器（{@code getDefaultSensor(TYPE_STEP_COUNTER)}）是否存在。
 * 输出 key：step_counter（"true"/"false"）。
 * 需 {@link android.content.Context} 取 SENSOR_SERVICE；异常/null manager→空 Map。
 */
public final class SensorCollector implements SignalCollector {

    @Override
    public String dimension() {
        return "sensor";
    }

    @Override
    public Map<String, String> collect(Context context) {
        try {
            // A null context leaves the manager null, which returns an empty map;
            // RawSignalCollector.aggregate still records the dimension, since it skips only null
            // maps.
            SensorManager sm = (SensorManager) (context == null
                    ? null : context.getSystemService(Context.SENSOR_SERVICE));
            if (sm == null) return new HashMap<String, String>();
            // getDefaultSensor returns null when the device has no such sensor, which maps to
            // false.
            boolean has = sm.getDefaultSensor(Sensor.TYPE_STEP_COUNTER) != null;
            return buildMap(has);
        } catch (Throwable t) {
            return new HashMap<String, String>();
        }
    }

    /** Pure helper: 始终写入 String.valueOf(hasStepCounter)，false 也回传。 */
    static Map<String, String> buildMap(boolean hasStepCounter) {
        Map<String, String> out = new HashMap<String, String>();
        out.put("step_counter", String.valueOf(hasStepCounter));
        return out;
    }
}
