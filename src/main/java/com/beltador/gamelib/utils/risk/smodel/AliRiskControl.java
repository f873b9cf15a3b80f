/*
 * Supplies a device-session token for risk control through the net.security.device SDK. Each time
 * the SDK classes are missing, the CPU family is unsupported, init has not succeeded or no valid
 * session comes back, it falls back to the base RiskControl token. init starts the SDK and records
 * when a successful init finished, and getProviderToken uses that time to wait until at least two
 * seconds have passed. A shared INSTANCE is exposed through getInstance.
 */
package com.beltador.gamelib.utils.risk.smodel;

import android.content.Context;

import com.beltador.eki_library.log.PGLog;
import com.beltador.xpu.XpuUtil;

import java.util.concurrent.TimeUnit;

import net.security.device.api.SecurityDevice;
import net.security.device.api.SecurityInitListener;
import net.security.device.api.SecuritySession;

public class AliRiskControl extends RiskControl {

    public static final String APP_KEY = "YOUR_ALI_APP_KEY";

    public static final int cpuFamily = XpuUtil.getCpuFamily();
    /**
     * Computed once at class load; only CPU families 1 and 4 use the SDK.
     */
    public static final boolean isSupportCurCpuArch = cpuFamily == 1 || cpuFamily == 4;
    /**
     * -1 means no successful init yet. It is volatile because the SDK callback writes it and
     * getProviderToken may read it on another thread.
     */
    public volatile long initSuccessTimeStamp = -1;

    public static final AliRiskControl INSTANCE = new AliRiskControl();

    public static AliRiskControl getInstance() {
        return INSTANCE;
    }

    public AliRiskControl() {
        super(Provider.ALI);
    }

    @Override
    public String getProviderToken() {
        if (!hasRiskEnv()) {
            return super.getProviderToken();
        }

        if (!isSupportCurCpuArch) {
            PGLog.d("unsupported cpu arch: " + cpuFamily);
            return super.getProviderToken();
        }

        if (initSuccessTimeStamp < 0) {
            return super.getProviderToken();
        }

        //距初始化不足2秒时，等待到2秒后再获取
        long t = System.currentTimeMillis() - initSuccessTimeStamp;
        t = TimeUnit.SECONDS.toMillis(2) - t;
        if (t > 0) {
            try {
                Thread.sleep(t);
            } catch (InterruptedException ignored) {
            }
        }

        SecuritySession session = SecurityDevice.getInstance().getSession();
        if (session != null) {
            // Only session code 10000 yields the SDK session string; any other code falls back.
            if (10000 == session.code) {
                return session.session;
            } else {
                return super.getProviderToken();
            }
        } else {
            return super.getProviderToken();
        }
    }

    @Override
    public boolean hasRiskEnv() {
        // The class is looked up by name so the app still runs when the SDK is not on the
        // classpath.
        final String realClazz = "net.security.device.api.SecurityDevice";
        try {
            Class.forName(realClazz);
            PGLog.d("risk: " + realClazz + " found");
            return true;
        } catch (ClassNotFoundException e) {
            PGLog.d(e.toString());
            return false;
        }
    }

    @Override
    public void init(Context context) {
        if (!hasRiskEnv()) {
            return;
        }

        if (!isSupportCurCpuArch) {
            PGLog.d("unsupported cpu arch: " + cpuFamily);
            return;
        }
        SecurityDevice.getInstance().init(context, APP_KEY, new SecurityInitListener() {
            @Override
            public void onInitFinish(int code) {
                // Only code 10000 records the timestamp; other codes are just logged, which keeps
                // getProviderToken on the fallback.
                if (10000 == code) {
                    initSuccessTimeStamp = System.currentTimeMillis();
                }
                PGLog.d("AliRiskControl init:" + code);
            }
        });
    }

}
