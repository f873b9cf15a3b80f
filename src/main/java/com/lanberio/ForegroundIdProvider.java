package com.lanberio;

import com.beltador.gamelib.utils.PcActivityManager;

public class ForegroundIdProvider extends ValueSource.ValueProvider<String> implements PcActivityManager.OnForeBackground {

    /**
     * One id per foreground session: a new id is made each time the app comes back to the foreground.
     */
    public static volatile String id = RequestIdGenerator.newCompatId();

    static {
        PcActivityManager.register(new ForegroundIdProvider());
    }

    public static String getId() {
        return id;
    }

    @Override
    public String provide() {
        return getId();
    }

    @Override
    public void onForeBackground(boolean isBackground) {
        if (!isBackground) {
            id = RequestIdGenerator.newCompatId();
        }
    }
}
