/*
 * Keeps a local copy of the OAID certificate in step with the server. run hashes the stored file
 * with MD5 and sends that checksum, with the app id, package name and OAID version, to the
 * certificate endpoint. handleCertResult then overwrites the file only when the server reports
 * success, returns a different checksum and sends a non-empty certificate. Read, network and write
 * errors are logged rather than thrown.
 */
package com.beltador.gamelib.utils.tlog.secure;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;
import com.beltador.eki_library.model.networkTool.RetrofitClient;
import com.beltador.gamelib.DALREMEX;
import com.beltador.gamelib.model.bean.BaseSvrResult;
import com.beltador.gamelib.utils.AppUtil;
import com.beltador.gamelib.utils.EncryptUtils;
import com.beltador.gamelib.utils.FileUtil;
import com.beltador.gamelib.utils.Results;
import com.dalmeto.oaid.Oaid;
import com.dalmeto.oaid.OaidLog;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.Objects;

import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * 获得最新的cert.
 */
public class FetchRemoteCertTask implements Runnable {

    /**
     * Fixed at construction as latest.cert.pem under the app's internal files directory; run reads
     * this path and handleCertResult writes it.
     */
    public final String certPathname ;

    public FetchRemoteCertTask(Context context) {
        certPathname = new File(context.getFilesDir(), "latest.cert.pem").getAbsolutePath() ;
    }

    /**
     * OAID证书专用接口.
     */
    public interface OaidCert {
        /**
         * Retrofit leaves out a query parameter whose value is null, so a missing local file sends
         * no checksum at all.
         */
        @GET("/v1/certificate/oaid/get")
        Observable<CertResult> fetchCert(@Query("clientid") int clientid,
                                         @Query("package") String packageName,
                                         @Query("checksum") String checksum,
                                         @Query("oaidversion") String oaidVersion);
    }

    public static class CertResult extends BaseSvrResult {
        // 证书LOAD
        @JSONField(name = "certificate")
        public String certificate;
        // 证书checksum
        @JSONField(name = "checksum")
        public String checksum;
    }

    @Override
    public void run() {System.out.println(Looper.myLooper());
        // Stays null when the file is missing or unreadable, so any successful server certificate
        // will then count as new.
        String localChecksum = null;
        try {
            localChecksum = EncryptUtils.md5(FileUtil.readUtf(certPathname));
            OaidLog.i(String.format("local checksum=%s", localChecksum));
        } catch (Exception e) {
            OaidLog.d(e.getMessage());
        }
        // Lambdas can only capture effectively final locals, so the checksum is copied into one.
        final String localCheckSum = localChecksum;

        // Without observeOn, handleCertResult also runs on the io thread, and run returns before
        // the request finishes.
        RetrofitClient.create(OaidCert.class)
                .fetchCert(DALREMEX.getInstance().getAppId(), AppUtil.getPackageName(), localCheckSum, Oaid.getVersion())
                .subscribeOn(Schedulers.io())
                .subscribe(
                        serverResult -> this.handleCertResult(localCheckSum, serverResult),
                        throwable -> OaidLog.d("save cert error!", throwable)) ;
    }

    private void handleCertResult(String localChecksum, CertResult serverResult) {
        // Example: local checksum "a1" with server checksum "a1" gives false and leaves the file
        // untouched; a null local checksum never equals a non-null server checksum.
        boolean isDispatched =
                Results.isSuccess(serverResult) &&
                        !Objects.equals(serverResult.checksum, localChecksum) &&
                        !TextUtils.isEmpty(serverResult.certificate) ;

        String cert = null ;
        if (isDispatched) {
            OaidLog.i(String.format("dispatched local checksum=%s, server checksum=%s", localChecksum, serverResult.checksum));
            cert = serverResult.certificate ;
        }

        if (!TextUtils.isEmpty(cert) && isDispatched) {
            try {
                FileUtil.writeUtf(certPathname, cert);
                OaidLog.i("save cert success");
            } catch (Exception exception) {
                OaidLog.d("save cert error!", exception);
            }
        } else {
            OaidLog.i("fetch certificate/oaid/get finished");
        }
    }
}
