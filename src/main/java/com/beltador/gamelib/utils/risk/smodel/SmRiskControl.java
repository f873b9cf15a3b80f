/*
 * Wraps the SmAntiFraud SDK as the provider with type 2. init configures and starts the SDK once,
 * only in the app's main process, and records the start time. getProviderToken runs init lazily
 * once privacy consent is given, then blocks until at least 2500 ms have passed since that start
 * before returning the SDK's device id. SDK availability is found by class lookup and cached.
 */
package com.beltador.gamelib.utils.risk.smodel;

import android.content.Context;

import com.ishumei.smantifraud.SmAntiFraud;
import com.beltador.eki_library.log.PGLog;
import com.beltador.gamelib.DALREMEX;
import com.beltador.gamelib.utils.AppUtil;
import com.dalmeto.sdk.util.ProcessUtil;
import com.beltador.tracking.SystemInfo;

import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class SmRiskControl extends RiskControl {
    private static final String ORG = "YOUR_SM_ORGANIZATION";
    private static final String APP_ID = "default";
    private static final String PUBLIC_KEY = "MIIDLzCCAhegAwIBAgIBMDANBgkqhkiG9w0BAQUFADAyMQswCQYDVQQGEwJDTjELMAkGA1UECwwCU00xFjAUBgNVBAMMDWUuaXNodW1laS5jb20wHhcNMjAwNDI4MDM0ODM1WhcNNDAwNDIzMDM0ODM2WjAyMQswCQYDVQQGEwJDTjELMAkGA1UECwwCU00xFjAUBgNVBAMMDWUuaXNodW1laS5jb20wggEiMA0GCSqGSIb3DQEBAQUAA4IBDwAwggEKAoIBAQDRkUzjWtFYJf0NT1GQgXhHX7rKe5I0UgVra4IVhUm7Ug8bs3CWxhRjzUAsjxeImSfXcCIAeBpozmk8F2FEB2naAMSlBd1udtX0Y1XRrQVfwYsUDVEw0OXwo26nCf8lU5AUhJHAzj6Bc1Ad83qe3AfvFEFvcmnJ8R4mw9lL9r5HLZMm/tiUMeaTtS+pxXKolMYp0pIP9rIF2sWpjCqLnP8n2p215GpQkzmZJNti1gB8hVpahLPNEo0DefEoFFYcDE/8N6AR/+khuUSh/MjOjUBlk412ATuiuio5C1nJTUhuhLo0EE5sxNNkD2ogu8a51pWWHX5TyLJ8Rz7jQBB5zaFHAgMBAAGjUDBOMB0GA1UdDgQWBBRcsfh3MDDxB+mspzPmQOsVidI2lTAfBgNVHSMEGDAWgBRcsfh3MDDxB+mspzPmQOsVidI2lTAMBgNVHRMEBTADAQH/MA0GCSqGSIb3DQEBBQUAA4IBAQDBSnDC81P5nhlf1dxtYr6kF6watXmsBncYchEr3zia4sXeiHWSp8E1pZFchLsGV+3t9wg9sUTi8VhtfGLdnh0Ljzs2MWA8Gn3zQhA4mfw7s4qAmYbkJjRhQpXQFciFuhjkkrO4carmT4oLXOgmz48cdOetA9ow4ZvrjaUXzJfty2VQMCx7O2IoxONoOLQ7VzTfir3FS2JrMO8IgSFsPLfbncWpvk7Kw+HL1iBPpkkFF/PTJvrdU3ee70TudGf/SYtQwrxzf0+LlGAbZnnIR1AnMljjwTo7nfeadPYL2omkgCBhsalQosFh/AnJrhxpsXvHfprnE8BmPGBCa0TOX0NG";
    private static final SmRiskControl instance = new SmRiskControl();
    /**
     * -1 means not started. It is set only at the end of init and is read without the lock by
     * getProviderToken.
     */
    private volatile long initSuccessTimeStamp = -1;
    /**
     * Null until the first class lookup, after which it holds that lookup's result.
     */
    private volatile Boolean hasRiskEnv;

    public static SmRiskControl getInstance() {
        return instance;
    }

    private SmRiskControl() {
        super(Provider.SM);
    }

    @Override
    public Map<String, Object> getExtra() {
        Map<String, Object> map = new LinkedHashMap<>();
        final SystemInfo.DeviceInfo di =
                null;
        map.put("os", di.os());
        map.put("appversion", AppUtil.getVersionName(DALREMEX.getInstance().getApplication()));

        return map;
    }

    @Override
    public String getProviderToken() {

        // Without the SDK on the classpath, the fixed marker "Bnull" is returned instead of the
        // base class's empty token.
        if (!hasRiskEnv()) {
            return "Bnull";
        }

        if (initSuccessTimeStamp < 0) {
            // Before privacy consent the SDK is not started, and the base class's empty token is
            // returned.
            if (!DALREMEX.getInstance().isAgreeUserPrivacyProtocol()) {
                return super.getProviderToken();
            }
            init(DALREMEX.getInstance().getApplication());
        }

        // If init finished 1000 ms ago, delta is 1500 and the thread sleeps 1.5 s; after 2500 ms
        // or more there is no wait. If init returned early and the stamp is still -1, duration is
        // huge and no sleep happens. An interrupt ends the wait early.
        final long duration = System.currentTimeMillis() - initSuccessTimeStamp;
        final long delta = TimeUnit.MILLISECONDS.toMillis(2500) - duration;
        if (delta > 0) {
            try {
                Thread.sleep(delta);
            } catch (InterruptedException ignore) {
            }
        }

        return SmAntiFraud.getDeviceId();
    }

    @Override
    public boolean hasRiskEnv() {
        if (hasRiskEnv != null) {
            return hasRiskEnv;
        }
        try {
            Class.forName("com.ishumei.smantifraud.SmAntiFraud");
            PGLog.d("risk: com.ishumei.smantifraud.SmAntiFraud found");
            this.hasRiskEnv = true;
        } catch (ClassNotFoundException e) {
            PGLog.d(e.toString());
            this.hasRiskEnv = false;
        }
        return this.hasRiskEnv;
    }

    @Override
    public synchronized void init(Context context) {
        super.init(context);
        // In the main process this equals the package name, so calls from any other process return
        // below and leave the stamp unset.
        final String processName = context.getPackageName();
        final String currentProcessName = ProcessUtil.INSTANCE.getCurrentProcessName(context);

        if (!processName.equals(currentProcessName)) {
            return;
        }

        // Together with synchronized, this starts the SDK at most once, even under repeated or
        // concurrent calls.
        if (initSuccessTimeStamp > 0) {
            return;
        }

        if (!hasRiskEnv()) {
            return;
        }
        /**
         * 获取SDK参数
         */
        final SmAntiFraud.SmOption smOption = new SmAntiFraud.SmOption();
        smOption.setOrganization(ORG);
        smOption.setAppId(APP_ID);
        smOption.setPublicKey(PUBLIC_KEY);
        smOption.setNotCollect(new HashSet<>(Arrays.asList("cell", "locationCls", "oaid", "screenRecord", "drmId", "protect", "ports")));
        smOption.setUsingHttps(true);

        SmAntiFraud.create(context, smOption);

        // Written only after create returns, so the wait in getProviderToken counts from the
        // moment the SDK was started.
        initSuccessTimeStamp = System.currentTimeMillis();
    }
}
