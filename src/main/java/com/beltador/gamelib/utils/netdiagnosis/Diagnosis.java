/*
 * Base class for network diagnosis records: it holds shared constants and helpers, plus three
 * hooks that do nothing here. Subclasses such as Cdn override them, and Cdn's sendLog calls the
 * other two hooks before sendToRemoteTlog.
 */
package com.beltador.gamelib.utils.netdiagnosis;

import android.text.TextUtils;

import com.beltador.eki_library.log.PGLog;
import com.beltador.eki_library.model.networkTool.RetrofitClient;
import com.beltador.gamelib.DALREMEX;
import com.beltador.gamelib.model.api.TlogApi;

import io.reactivex.internal.functions.Functions;

import java.util.Random;

public class Diagnosis {

    protected static final String TB_NAME = "PingTraceUp";
    protected static final String OS = "android";
    protected static final int PLAT_ID = 2;
    protected static final int TRUE = 1;
    protected static final int FALSE = 0;
    protected static final int ERROR = -1;
    protected static final String FMT = "%.3f";
    protected static final int MONITOR_PING = 1;
    protected static final int MONITOR_MTR = 2;
    protected static final int MONITOR_HTTP = 3;


    public void initDeviceData() {

    }

    public void initDiagnosisData() {

    }

    public void sendLog() {

    }


    protected static final String PATTERN_IP = "(\\d{1,3}\\.){3}\\d{1,3}";


    public static boolean isIp(String ip) {
        return ip != null && ip.matches(PATTERN_IP);
    }

    public static long randomId() {
        return new Random().nextLong();
    }

    public static void log(String fmt, Object... args) {
        PGLog.d(String.format(fmt, args));
    }

    /**
     * The content is always logged locally. The post is skipped when no tlog URL is set, and empty
     * consumers discard both the result and any error.
     */
    public static void sendToRemoteTlog(String content) {
        log("%s", content);
        if (TextUtils.isEmpty(DALREMEX.getInstance().getTlogUrl())) return;
        RetrofitClient.create(TlogApi.class)
                .post(DALREMEX.getInstance().getTlogUrl(), content)
                .subscribe(Functions.emptyConsumer(), Functions.emptyConsumer());
    }

}
