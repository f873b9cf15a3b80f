/*
 * Drives the consent SDK through two routes, each ending in a callback or a router result.
 * checkAndOpenConsentLayer asks the SDK whether consent is needed. checkGdprAppliesOpen builds a
 * request URL from the stored consent string and decides from the request's callbacks. Every path
 * that opens the layer also arms CmpTimeout, so a layer that never answers is forced shut. The
 * nested classes are thin forwarders to SDK objects.
 */
package com.dalmeto.cmp.internal;

import android.content.Context;

import com.beltador.eki_library.log.PGLog;
import com.dalmeto.cmp.CmpRouter;
import com.dalmeto.cmp.CustomCmpManager;
import com.dalmeto.cmp.entity.CmpResult;

import java.util.ArrayList;
import java.util.Date;
import java.util.Map;

import net.consentmanager.sdk.CmpManager;
import net.consentmanager.sdk.common.CmpError;
import net.consentmanager.sdk.common.callbacks.CmpLayerAppEventListenerInterface;
import net.consentmanager.sdk.common.callbacks.OnCheckIsConsentRequired;
import net.consentmanager.sdk.common.utils.CmpUrlParams;
import net.consentmanager.sdk.common.utils.CmpUtilsKt;
import net.consentmanager.sdk.common.utils.UseCase;
import net.consentmanager.sdk.consentlayer.model.CmpConfig;
import net.consentmanager.sdk.consentlayer.model.CmpConsent;
import net.consentmanager.sdk.consentlayer.model.valueObjects.ConsentStatus;
import net.consentmanager.sdk.consentlayer.model.valueObjects.ConsentType;
import net.consentmanager.sdk.consentlayer.ui.consentLayer.CmpApi;

public class CmpUtil {


    /**
     * A null callback is ignored rather than passed on to CmpSdkUtil.
     */
    public static void setOnCheckErrorCallback(OnCheckErrorCallback onCheckErrorCallback) {
        if(null!= onCheckErrorCallback){
            CmpSdkUtil.setOnCheckErrorCallback(onCheckErrorCallback);
        }
    }

    public static Map<ConsentType, ConsentStatus> getConsentMode(Context context){
        return CmpManager.getInstance(context).getGoogleConsentModeStatus();
    }

    /**
     * Returns a boxed Boolean, so callers must handle null, as onCloseRequest does below.
     */
    public static Boolean isGdprApplies(Context context){
        final CmpConsentService cmpConsentService = CmpConsentService.getInstance(context);
        return cmpConsentService.getCmpConsent().getGdprApplies();
    }

    /**
     * Without a network, the error goes to both the global error callback and the optional
     * listener, and no check is made. Otherwise, if consent is required, the layer opens and
     * onOpenRequest fires. If it is not required, the not-open callback and onCloseRequest fire
     * and the router receives code 0 with result NotOpen.
     */
    public static void checkAndOpenConsentLayer(Context context, final CmpLayerAppEventListenerInterface callback){
        println("check");
        if (!CmpUtilsKt.isNetworkAvailable(context)) {
            CustomCmpManager.triggerErrorCallback(CmpError.NetworkError.INSTANCE, "No internet connection");
            if (callback != null) {
                callback.onError(CmpError.NetworkError.INSTANCE, "No internet connection");
            }
            return;
        }
        CmpSdkUtil.check(context, new OnCheckIsConsentRequired() {
            @Override
            public void isConsentRequired(boolean required) {
                PGLog.d(String.format("isConsentRequired(%s)", required));
                if (required) {
                    CmpManager.getInstance(context).openConsentLayer(context);
                    // Armed after the open call, so a layer that never reports back is finished by
                    // CmpTimeout.
                    CmpTimeout.listen();
                    if (callback != null) {
                        callback.onOpenRequest();
                    }
                } else {
                    CustomCmpManager.triggerNotOpenActionCallback();
                    if (callback != null) {
                        callback.onCloseRequest();
                    }
                    CmpRouter.routerReturn(0, null, CmpResult.NotOpen);
                }
            }
        });
    }

    /**
     * Same open-then-arm pairing as the required branch above; callers do not need to arm the
     * timeout themselves.
     */
    public static void openConsentLayer(Context context) {
        println("openConsentLayer");
        CmpManager.getInstance(context).openConsentLayer(context);
        CmpTimeout.listen();
    }

    public static void checkGdprAppliesOpen(final Context context) {
        println("checkGdprAppliesOpen");
        final UseCase useCase = UseCase.NORMAL;
        // Only the global error callback learns of a missing network here, because this route has
        // no listener parameter.
        if (!CmpUtilsKt.isNetworkAvailable(context)) {
            CustomCmpManager.triggerErrorCallback(CmpError.NetworkError.INSTANCE, "No internet connection");
            return;
        }
        final CmpConsentService cmpConsentService = CmpConsentService.getInstance(context);
        final boolean firstView = false;

        // Built from the stored consent string with empty lists and every trailing flag false. The
        // request below still passes CHECKANDOPEN as its own use case.
        final CmpUrlParams config = CmpUrlParams.Companion.fromCMPConfig(CmpConfig.INSTANCE, useCase,
                cmpConsentService.getCmpString(), firstView, new ArrayList<>(), new ArrayList<>(), false, false, false, false, false);

        final String url = CmpUrlBuilder.build(config);
        println("url: %s", url);
        println("CmpApi.executeRequest");
        CmpApi.INSTANCE.executeRequest(context, url, new CmpLayerAppEventListenerInterface() {
            @Override
            public void onOpenRequest() {
                println("onOpenRequest");
                // The request's web view is released before the real layer opens, so the two do
                // not coexist.
                CmpApi.INSTANCE.cleanupWebView();
                openConsentLayer(context);
            }

            @Override
            public void onCloseRequest() {
                CmpApi.INSTANCE.cleanupWebView();
                println("onCloseRequest");
                final Boolean gdprApplies = isGdprApplies(context);
                println("gdprApplies=%s", gdprApplies);
                // Both null and false count as not applicable. For example, a null result skips
                // the layer and sends "gdprApplies=null" with CMPSuccess.
                final boolean gdprAppliesSafe = Boolean.TRUE.equals(gdprApplies);
                if (gdprAppliesSafe) {
                    openConsentLayer(context);
                } else {
                    CustomCmpManager.triggerNotOpenActionCallback();
                    CmpRouter.routerReturn(0, "gdprApplies=" + gdprApplies, CmpResult.CMPSuccess);
                }
            }

            @Override
            public void onError(CmpError errorType, String message) {
                println("onError(%s)", errorType);
                CustomCmpManager.triggerErrorCallback(errorType, "executeRequest.onError " + message);
                // The error path only reports and releases the web view; it sends no router
                // result.
                CmpApi.INSTANCE.cleanupWebView();
            }
        }, UseCase.CHECKANDOPEN);
    }

    /**
     * With no arguments, the text is passed as the argument to "%s" instead of being used as a
     * format. For example, println("50%") logs "50%" rather than failing on a stray format
     * specifier.
     */
    private static void println(String fmt, Object... args) {
        if (args.length == 0) {
            args = new Object[]{fmt};
            fmt = "%s";
        }

        PGLog.d(String.format(fmt, args));
    }

    public static class CmpCallbackManager {
        /**
         * Bound once, at class initialisation, to the SDK's singleton callback manager.
         */
        private static final net.consentmanager.sdk.common.callbacks.CmpCallbackManager proxy = net.consentmanager.sdk.common.callbacks.CmpCallbackManager.INSTANCE;

        public static void triggerErrorCallback(CmpError errorType, String message) {
            proxy.triggerErrorCallback(errorType, message);
        }

    }

    public static class CmpUrlBuilder {
        private static final net.consentmanager.sdk.common.utils.CmpUrlBuilder.Companion proxy = net.consentmanager.sdk.common.utils.CmpUrlBuilder.Companion;

        public static String build(CmpUrlParams params) {
            return proxy.build(params);
        }
    }

    public static class CmpConsentService {
        /**
         * A single shared instance. The SDK service inside it is built lazily from the first
         * context passed to getInstance, and later contexts are ignored.
         */
        private static final CmpConsentService proxy = new CmpConsentService();

        private net.consentmanager.sdk.consentlayer.service.CmpConsentService service;

        public static CmpConsentService getInstance(Context context) {
            if (proxy.service == null) {
                proxy.service = new net.consentmanager.sdk.consentlayer.service.CmpConsentService(context);
            }
            return proxy;
        }

        private CmpConsentService() {

        }

        /**
         * Instances come only from getInstance, which sets service first, so these forwards always
         * see it set.
         */
        public void saveCheckApiNeedOpenLayer(Boolean needToOpenConsentLayer) {
            service.saveCheckApiNeedOpenLayer(needToOpenConsentLayer);
        }

        public Date lastCheckApiUpdate() {
            return service.lastCheckApiUpdate();
        }

        public CmpConsent getCmpConsent() {
            return service.getCmpConsent();
        }

        public String getCmpString() {
            return service.getCmpString();
        }
    }

    public static class CmpState {
        /**
         * Reports false in every case, so CmpTimeout.finishCmpActivity never takes its early
         * return.
         */
        public static boolean isOpen() {
            return false;
        }
    }
}
