/*
 * Obtains the device OAID through the Oaid library and caches it in a volatile static returned by
 * provide(), getOaid() and currentOaid(). init() clears the cache, queues a FetchRemoteCertTask
 * when the library needs a certificate, and then queues initOaid on the SDK executor. initOaid
 * tries certificate readers in turn and falls back to device initialisation if none succeeds. The
 * OaidListener callback formats and stores the id, dispatches it under "oaid" and saves the first
 * effective raw id to preferences.
 */
package com.lanberio;

import android.content.Context;
import android.text.TextUtils;

import com.beltador.eki_library.log.PGLog;
import com.beltador.gamelib.PCPrefer;
import com.beltador.gamelib.DALREMEX;
import com.beltador.gamelib.utils.tlog.api.TLogIdManager;
import com.beltador.gamelib.utils.tlog.secure.FetchRemoteCertTask;
import com.dalmeto.oaid.CertReader;
import com.dalmeto.oaid.ErrorCode;
import com.dalmeto.oaid.IdSupplier;
import com.dalmeto.oaid.IdentifierListener;
import com.dalmeto.oaid.Oaid;
import com.dalmeto.oaid.OaidLog;
import com.dalmeto.oaid.cert.AssetsCertReader;
import com.dalmeto.oaid.cert.FileCertReader;
import com.dalmeto.oaid.internal.Util;

import java.io.File;

public class OaidProvider extends FieldFallback.IdProvider<String> {

    public static volatile String oaid;

    public static String setOaid(String id) {
        oaid = id;
        return id;
    }

    public static String currentOaid() {
        return oaid;
    }

    public static String getOaid() {
        return oaid;
    }

    /**
     * 检测当前是否具备 OAID 相关环境
     */
    public static boolean hasEnv() {
        String version = Oaid.getVersion();
        return !TextUtils.isEmpty(version.trim());
    }

    public static void init() {
        // Cleared first, so reads return null until the listener fires again.
        oaid = null;
        OaidLog.i(String.format("oaid need cert? %s", Oaid.getNeedCert()));
        // 获取证书
        if (Oaid.getNeedCert()) {
            DALREMEX.execute(new FetchRemoteCertTask(DALREMEX.getInstance().getApplication()));
        }
        DALREMEX.execute(()->{
            initOaid(SdkUtils.getContext(), new OaidListener());
        });

    }


    @Override
    public String provide() {
        return getOaid();
    }

    public static class OaidListener implements IdentifierListener {
        @Override
        public void onSupport(boolean supported, IdSupplier idSupplier) {
            // The stored and dispatched value is the formatted id, but the preference keeps the
            // raw id. The preference is written only when no effective id is saved yet and this
            // one is effective, so the first effective id is kept.
            String id = idSupplier.getOAID();
            setOaid(FieldFallback.IdProvider.formattedId(id));
            TLogIdManager.getInstance().dispatch("oaid", currentOaid());
            if (!isEffectiveId(PCPrefer.getString(PCPrefer.TLOG_OAID, null))
                    && isEffectiveId(id)) {
                PGLog.d("oaid save: " + id);
                PCPrefer.setString(PCPrefer.TLOG_OAID, id);
            }
            System.out.println("===================onSupport oaid:"+currentOaid());
        }
    }

    /* *******************************************************************************************
     * 跟 Oaid 逻辑有关的函数
     * ******************************************************************************************/

    /**
     * 初始化 msa oaid 库，依次尝试各个证书来源
     * @param context              context
     * @param identifierListener 回调
     */
    public static synchronized void initOaid(Context context,
                                             IdentifierListener identifierListener) {
        File cert = new File(context.getFilesDir(), "latest.cert.pem");
        String certPath = cert.getAbsolutePath();
        CertReader[] readers = new CertReader[]{
                new FileCertReader(certPath),
                new AssetsCertReader(String.format("pppc/cert/%s.cert.pem", context.getPackageName())),
                new FileCertReader(certPath),
        };

        int errCode = 0;
        // 尝试测试 msa 证书
        for (CertReader reader : readers) {
            Oaid.setCertReader(reader);
            try {
                errCode = Oaid.init(context.getApplicationContext(), identifierListener);
            } catch (Throwable e) {
                PGLog.w("Oaid init error: ", Util.source(e));
            }
            if (ErrorCode.of(errCode) != ErrorCode.ERROR_CERT_FAIL) {
                break;
            }
        }

        PGLog.d("Oaid init msa return: " + ErrorCode.of(errCode));

        // When the reader attempts end in anything but success, initDevice is tried as a last
        // route with the same listener.
        if (!ErrorCode.isSuccess(errCode)) {
            try {
                int code = Oaid.initDevice(context.getApplicationContext(), identifierListener);
                PGLog.d("Oaid init device return: " + ErrorCode.of(code));
            } catch (Throwable t) {
                Util.source(t).printStackTrace();
            }
        }
    }

    // 校验 id 是否有效
    public static boolean isEffectiveId(String id) {
        return FieldFallback.IdProvider.isEffectiveId(id);

    }
}
