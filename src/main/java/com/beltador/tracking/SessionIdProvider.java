package com.beltador.tracking;

import com.beltador.gamelib.utils.PcActivityManager;
import com.beltador.gamelib.utils.tlog.TlogFieldValue.FieldValueProvider;

/**
 * The id is a 32-character dashless UUID made at class load and replaced each time the app comes back
 * to foreground, so every foreground period gets a new one.
 */
public class SessionIdProvider extends FieldValueProvider<String> implements PcActivityManager.OnForeBackground {
    public static volatile String sessionId;

    public static String getId() {
        return sessionId;
    }

    static {
        sessionId = UuidIdProvider.newCompatId();
        PcActivityManager.register(new SessionIdProvider());
    }

    @Override
    public String provide() {
        return getId();
    }

    @Override
    public void onForeBackground(boolean isBackground) {
        if (!isBackground) {
            sessionId = UuidIdProvider.newCompatId();
        }
    }
}
