/*
 * Configures the shared RetrofitClient: it sets the request-log flag from debug mode, adds four
 * interceptors, installs ResponseConvert and then calls init with a base URL. ResponseConvert
 * receives each parsed response object. On a ConfigResult it records the first-install timestamp
 * in PCPrefer if none is stored yet. Any other Result whose ret is 2201 makes DALREMEX fetch the
 * server configuration again.
 */
package com.beltador.gamelib.utils;

import android.content.Context;

import com.beltador.eki_library.model.networkTool.RetrofitClient;
import com.beltador.gamelib.PCPrefer;
import com.beltador.gamelib.DALREMEX;
import com.beltador.gamelib.model.bean.ConfigResult;
import com.beltador.gamelib.model.bean.Result;
import com.beltador.tracking.GeetestInterceptor;
import com.beltador.tracking.NetworkInterceptor;
import com.beltador.tracking.RequestParamsInterceptor;
import com.beltador.tracking.RiskControlInterceptor;

import okhttp3.ResponseBody;

public class RetrofitClientManager {

    /**
     * volatile makes a value written by setupRetrofitClient or the setter visible to readers on
     * other threads.
     */
    private static volatile boolean mRecordRequestLog;

    public static boolean isRecordRequestLog() {
        return mRecordRequestLog;
    }

    public static void setRecordRequestLog(boolean recordRequestLog) {
        mRecordRequestLog = recordRequestLog;
    }

    public static void setupRetrofitClient(Context context) {
        setRecordRequestLog(DALREMEX.getInstance().isDebugMode(context));
        // The four interceptors and the converter are registered before init, in the order
        // NetworkInterceptor, RequestParamsInterceptor, RiskControlInterceptor,
        // GeetestInterceptor.
        RetrofitClient.addInterceptor(new NetworkInterceptor());
        RetrofitClient.addInterceptor(new RequestParamsInterceptor());
        RetrofitClient.addInterceptor(new RiskControlInterceptor());
        RetrofitClient.addInterceptor(new GeetestInterceptor());
        RetrofitClient.setOnResponseConvert(new ResponseConvert());
        RetrofitClient.init("https://api-test.example:12101");
    }

    public static class ResponseConvert implements RetrofitClient.OnResponseConvert {

        /**
         * installAt is filled only from PCPrefer. On the first ConfigResult with nothing stored,
         * the server time is written to PCPrefer but installAt stays 0. The next ConfigResult then
         * reads the stored value, and from then on the method returns at once.
         */
        private static void restoreFirstInstallTimestamp(Object attach) {
            if (installAt != 0) return;
            if (attach instanceof ConfigResult) {
                installAt = PCPrefer.getLong(PCPrefer.APP_FIRST_INSTALL, 0);
                if (installAt == 0) {
                    PCPrefer.setLong(PCPrefer.APP_FIRST_INSTALL, ((ConfigResult) attach).getTime());
                }
            }
        }

        private static volatile long installAt;

        private ResponseConvert() {
        }

        @Override
        public void convert(ResponseBody original, Object attach) {
            restoreFirstInstallTimestamp(attach);
            // ConfigResult is excluded, so a configuration response that carries 2201 never
            // triggers another configuration fetch.
            if (attach instanceof Result && !(attach instanceof ConfigResult)) {
                // 2201: the server asks the client to refresh its configuration
                if (((Result) attach).getRet() == 2201) {
                    DALREMEX.getInstance().fetchServerConfig();
                }
            }
        }

    }

}
