/*
 * Supplies the Google advertising id as a log field, fetched once with a 2000 ms timeout and
 * cached in a volatile static through double-checked locking. Until a value is cached, calling
 * from the main thread throws SdkException.
 */
package com.beltador.gamelib.utils.tlog.provider;

import android.os.Looper;

import com.beltador.gamelib.exception.SdkException;
import com.beltador.gamelib.utils.DeviceInfoUtils;
import com.beltador.gamelib.utils.tlog.FieldProvider;
import com.beltador.gamelib.utils.tlog.TLogUtil;

public class GaidProvider extends FieldProvider.Provider<String> {
    private volatile static String sGaid;

    public static String getGaid() {
        if (sGaid == null) {
            synchronized (GaidProvider.class) {
                if (sGaid == null) {
                    if (Looper.getMainLooper() == Looper.myLooper()) {
                        throw new SdkException("Call in main thread is illegal!");
                    }
                    // A null result leaves the cache empty, so the next call fetches again.
                    sGaid = DeviceInfoUtils.getGoogleAdId(TLogUtil.getContext(), 2000L);
                }
            }
        }
        return sGaid;
    }

    @Override
    public String get() {
        return GaidProvider.getGaid();
    }
}
