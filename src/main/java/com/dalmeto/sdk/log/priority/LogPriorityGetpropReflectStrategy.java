package com.dalmeto.sdk.log.priority;

import com.beltador.eki_library.log.priority.LogPriorityStrategyChain;
import com.dalmeto.sdk.log.LogUtil;

/**
 * Reads the level from the system property LogUtil.PROP (adb shell setprop log.tag.dalremex D)
 * through the hidden android.os.SystemProperties.
 */
public class LogPriorityGetpropReflectStrategy extends LogPriorityStrategyChain {

    @Override
    public String getPriority() {
        try {
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            return (String) clazz.getMethod("get", String.class).invoke(null, LogUtil.PROP);
        } catch (Throwable t) {
            return null;
        }
    }
}
