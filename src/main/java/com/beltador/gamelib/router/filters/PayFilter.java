package com.beltador.gamelib.router.filters;

import android.os.SystemClock;

import com.beltador.gamelib.DALREMEX;
import com.beltador.gamelib.utils.Results;
import com.talrarex.router.filter.RouterFilter;

/**
 * Guards pay/buy against repeated taps: a purchase arriving less than MIN_INTERVAL_MS after the
 * last one that went through is answered with ret -1 and does not start a second purchase.
 */
public class PayFilter extends RouterFilter {

    public static final long MIN_INTERVAL_MS = 1000;

    private static long lastPayTime;

    @Override
    public void process(String path, String jsonRequest) {
        long now = SystemClock.elapsedRealtime();
        synchronized (PayFilter.class) {
            if (lastPayTime != 0 && now - lastPayTime < MIN_INTERVAL_MS) {
                DALREMEX.getInstance().sendCB2Unity(path, Results.defaultError("pay too frequently"));
                return;
            }
            lastPayTime = now;
        }
        source.process(path, jsonRequest);
    }
}
