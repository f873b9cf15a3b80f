package com.dalmeto.sdk.log.priority;

import android.app.Application;
import android.provider.Settings;

import com.beltador.eki_library.log.priority.LogPriorityStrategyChain;
import com.dalmeto.sdk.log.LogUtil;

/**
 * Reads the level from the global setting named LogUtil.PROP
 * (adb shell settings put global log.tag.dalremex D).
 */
public class LogPrioritySettingsStrategy extends LogPriorityStrategyChain {

    @Override
    public String getPriority() {
        Application app = LogUtil.getCurrentApplication();
        if (app == null) {
            return null;
        }
        return Settings.Global.getString(app.getContentResolver(), LogUtil.PROP);
    }
}
