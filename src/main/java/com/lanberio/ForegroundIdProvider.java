package com.lanberio;

import com.beltador.gamelib.utils.PcActivityManager;

public class ForegroundIdProvider extends ValueSource.ValueProvider<String> implements PcActivityManager.OnForeBackground {

    /**
     * One id per foreground session: a new id is made each time the app goes to the background.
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
    public void onForeBackground(boolean isForeground) {
        if (!isForeground) {
            id = RequestIdGenerator.newCompatId();
        }
    }
}
