/*
 * Routes two game requests to a consent management SDK and reports the outcomes back to Unity. A
 * request on the opened route is answered at once from the stored button event. A request on the
 * main route parses its parameters and may short-circuit when an earlier accept or reject is
 * stored; otherwise it configures the SDK singletons, registers this object for every callback and
 * opens the consent layer. The SDK callbacks then store the chosen button, send a result through
 * routerReturn, log through CmpTlog and push a matching consent state to FirebaseConsent. The
 * "cmp_event" preference is the shared state that links later requests to earlier clicks.
 */
package com.dalmeto.cmp;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.beltador.compat.router.RouterInterceptor;
import com.beltador.compat.util.LangCompat;
import com.beltador.eki_library.log.PGLog;
import com.beltador.gamelib.PCPrefer;
import com.beltador.gamelib.DALREMEX;
import com.beltador.gamelib.utils.PcActivityManager;
import com.beltador.gamelib.utils.ResUtils;
import com.beltador.gamelib.utils.Results;
import com.dalmeto.cmp.entity.ButtonEvent;
import com.dalmeto.cmp.entity.CmpApiResult;
import com.dalmeto.cmp.entity.CmpResult;
import com.dalmeto.cmp.entity.GameCmpParams;
import com.dalmeto.cmp.internal.CmpUtil;
import com.dalmeto.cmp.internal.ConsentUtil;
import com.dalmeto.cmp.internal.FirebaseConsent;
import com.dalmeto.cmp.internal.OnCheckErrorCallback;
import com.dalmeto.cmp.tlog.CmpTlog;

import java.lang.ref.WeakReference;
import java.util.Map;

import net.consentmanager.sdk.CmpManager;
import net.consentmanager.sdk.common.CmpError;
import net.consentmanager.sdk.common.callbacks.OnButtonClickedCallback;
import net.consentmanager.sdk.common.callbacks.OnCloseCallback;
import net.consentmanager.sdk.common.callbacks.OnErrorCallback;
import net.consentmanager.sdk.common.callbacks.OnNotOpenedCallback;
import net.consentmanager.sdk.common.callbacks.OnOpenCallback;
import net.consentmanager.sdk.consentlayer.model.CmpConfig;
import net.consentmanager.sdk.consentlayer.model.CmpUIConfig;
import net.consentmanager.sdk.consentlayer.model.CmpUIStrategy;
import net.consentmanager.sdk.consentlayer.model.valueObjects.CmpButtonEvent;
import net.consentmanager.sdk.consentlayer.model.valueObjects.ConsentStatus;
import net.consentmanager.sdk.consentlayer.model.valueObjects.ConsentType;
import net.consentmanager.sdk.consentlayer.ui.consentLayer.CmpApi;
import net.consentmanager.sdk.consentlayer.ui.consentLayer.CmpConsentLayerActivity;

/**
 * One instance acts both as the interceptor and as the listener for every consent layer callback,
 * so the same object receives the events of the layer it opened.
 */
public class CmpRouter implements RouterInterceptor, OnOpenCallback, OnCloseCallback, OnNotOpenedCallback, OnErrorCallback, OnButtonClickedCallback, OnCheckErrorCallback {
    public static final String API_CMP = "papersdk://api/game/cmp";
    public static final String API_CMP_OPENED = "papersdk://api/game/cmp/opened";

    /**
     * Preference key for the last accept or reject ordinal from ButtonEvent; when the key is
     * absent it reads as -1, which maps to Unknown and ordinal 0.
     */
    public static final String CMP_EVENT = "cmp_event";
    public static final String CMP_COOKIE = "cmp_cookie";
    public static final String CMP_OPENED = "cmp_opened";

    @Override
    public boolean interceptOnEnter(String route, String routeContent) {
        // Reports opened as true only for a stored 1 (AcceptAll) or 2 (RejectAll); onButtonClicked
        // writes no other values, so Save or Close never make this true.
        if (API_CMP_OPENED.equals(route)) {
            final int event = PCPrefer.getInt(CMP_EVENT, -1);
            CmpButtonEvent cmpEventType = ButtonEvent.getEvent(event);
            boolean opened = cmpEventType == CmpButtonEvent.AcceptAll.INSTANCE || cmpEventType == CmpButtonEvent.RejectAll.INSTANCE;
            DALREMEX.getInstance().sendCB2Unity(route, Results.success().toJson("opened", opened, "cmpEvent", ButtonEvent.getOrdinal(cmpEventType)));
            return true;
        }
        // Any route other than the two constants is declined.
        if (!API_CMP.equals(route)) {
            return false;
        }
        final GameCmpParams gameCmpParams = JSON.parseObject(routeContent, GameCmpParams.class);
        boolean needConsent = gameCmpParams.needConsent;
        CmpTlog.onCallCmp();
        if (needConsent) {
            // 根据本地记录，进行即时回调
            final int event = PCPrefer.getInt(CMP_EVENT, -1);
            CmpButtonEvent cmpEventType = ButtonEvent.getEvent(event);
            boolean opened = cmpEventType == CmpButtonEvent.AcceptAll.INSTANCE || cmpEventType == CmpButtonEvent.RejectAll.INSTANCE;
            // A stored RejectAll also counts here, so a player who rejected earlier still gets
            // CMPSuccess with message cmp_opened rather than CMPReject.
            if (opened) {
                routerReturn(0, CMP_OPENED, CmpResult.CMPSuccess);
                return true;
            }
        }

        Context context = null;
        try {
            // CmpConfig Initialization
            CmpConfig config = CmpConfig.INSTANCE;

            // If no activity is on top, the next call throws and the catch below reports
            // UnknownError.
            context = PcActivityManager.getTopActivity();
            config.setPackageName(context.getPackageName());

            // CmpConfig setup
            config.setId(ResUtils.getStringConfig(context, "CMP_CODE_ID"));
            config.setDomain(ResUtils.getStringConfig(context, "CMP_DOMAIN"));
            config.setLanguage(LangCompat.getLocale().getLanguage()); // Language of the current locale.
            config.setAppName(context.getApplicationInfo().loadLabel(context.getPackageManager()).toString());
            // Worked example: a configured 1000 ms becomes 2500, while 4000 stays 4000.
            config.setTimeout(Math.max(ResUtils.getIntConfig(context, "CMP_TIMEOUT"), 2500)); // Timeout of at least 2500 ms
            
            // Debug mode is always enabled
            config.enableDebugMode();
            PGLog.d("CmpConfig:" + config);

            // Create the CmpManager and register this router for all callbacks
            CmpManager cmpManager = CmpManager.createInstance(context, config);
            // This object fills each of the five callback slots, so all layer events arrive at the
            // methods below.
            cmpManager.setCallbacks(this, this, this, this, this);

            // UI
            final CmpUIConfig cmpUIConfig = CmpUIConfig.INSTANCE;
            cmpUIConfig.setUiStrategy(CmpUIStrategy.POPUP);

            cmpUIConfig.setFocusable(false);
            cmpUIConfig.setOutsideTouchable(false);
            Resources resources = DALREMEX.getInstance().getApplication().getResources();
            DisplayMetrics dm = resources.getDisplayMetrics();
            int screenHeight = dm.heightPixels;
            // For example, a 2400 px tall screen gives a 1920 px popup; the cast truncates any
            // fraction.
            int height = (int) (screenHeight * 0.8);
            cmpUIConfig.setHeight(height);
            cmpUIConfig.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            // The callback is registered before opening, so check failures raised by CmpUtil reach
            // onCheckError.
            CmpUtil.setOnCheckErrorCallback(this);
            // needConsent selects CmpUtil's check-then-open path; without it the layer is opened
            // directly, skipping that check.
            if (needConsent) {
                CmpUtil.checkAndOpenConsentLayer(context, null);
            } else {
                CmpUtil.openConsentLayer(context);
            }
        } catch (Exception e) {
            // Any setup exception is sent with ret -1 and UnknownError's code, with the exception
            // message in both message fields, and logged with code 2, the same code the error
            // callbacks use.
            routerReturn(-1, e.getMessage(), CmpResult.UnknownError.ret, e.getMessage());
            CmpTlog.onCmpResult(2, e.getMessage());
        }
        // True is returned even after a failure, because the failure has already been reported
        // through routerReturn.
        return true;
    }

    /**
     * Finishes any consent layer activity that is still alive among the tracked references,
     * skipping cleared references and ones already finishing, then releases the SDK's web view;
     * runs after close and after errors.
     */
    private void onDestroy() {
        // 关闭所有弹框
        for (WeakReference<? extends Activity> reference : PcActivityManager.getActivityReferences()) {
            Activity dialog = reference.get();
            if (dialog instanceof CmpConsentLayerActivity && !dialog.isFinishing()) {
                PGLog.d(dialog + " not finished");
                dialog.finish();
            }
        }
        CmpApi.INSTANCE.cleanupWebView();
    }

    /**
     * Public form that expands a CmpResult into its code and message.
     */
    public static void routerReturn(int ret, String msg, CmpResult cmpResult) {
        routerReturn(ret, msg, cmpResult.ret, cmpResult.msg);
    }

    /**
     * Every result carries the stored button ordinal, so the shortcut success still reports 1 or
     * 2, and a result sent with nothing stored reports 0.
     */
    private static void routerReturn(int ret, String msg, int cmpRet, String cmpMsg) {
        CmpApiResult cmpApiResult = new CmpApiResult();
        Results.assign(cmpApiResult, ret, msg);
        cmpApiResult.cmpRet = cmpRet;
        cmpApiResult.cmpMsg = cmpMsg;
        final int event = PCPrefer.getInt(CMP_EVENT, -1);
        CmpButtonEvent cmpEventType = ButtonEvent.getEvent(event);
        cmpApiResult.cmpEvent = ButtonEvent.getOrdinal(cmpEventType);
        DALREMEX.getInstance().sendCB2Unity(API_CMP, cmpApiResult);
    }

    @Override
    public boolean interceptOnResult(String route, String routeContent) {
        return false;
    }

    @Override
    public void onButtonClicked(CmpButtonEvent cmpButtonEvent) {
        PGLog.d("onButtonClicked() called with: cmpButtonEvent = [" + cmpButtonEvent + "]");
        // Only accept and reject are persisted; Save and Close leave any earlier stored value
        // untouched.
        if (cmpButtonEvent == CmpButtonEvent.AcceptAll.INSTANCE || cmpButtonEvent == CmpButtonEvent.RejectAll.INSTANCE) {
            PCPrefer.setInt(CMP_EVENT, ButtonEvent.getOrdinal(cmpButtonEvent));
        }

        if (cmpButtonEvent == CmpButtonEvent.AcceptAll.INSTANCE) {
            CmpTlog.onCmpResult(0, null);
            routerReturn(0, null, CmpResult.CMPSuccess);
        } else {
            CmpTlog.onCmpResult(1, cmpButtonEvent.toString());
            routerReturn(0, null, CmpResult.CMPReject);
        }

        final Context application = DALREMEX.getInstance().getApplication();
        // Prefers the per-type consent mode read from the SDK; when none is available, it falls
        // back to all granted for AcceptAll and all denied for every other button.
        final Map<ConsentType, ConsentStatus> consentMode = CmpUtil.getConsentMode(application);
        if (consentMode != null) {
            FirebaseConsent.update(application, ConsentUtil.map(consentMode));
        } else {
            if (cmpButtonEvent == CmpButtonEvent.AcceptAll.INSTANCE) {
                FirebaseConsent.update(application, ConsentUtil.grantedAll());
            } else {
                FirebaseConsent.update(application, ConsentUtil.deniedAll());
            }
        }
    }

    @Override
    public void onConsentLayerClosed() {
        PGLog.d("onConsentLayerClosed");
        // Closing sends no result to the game; it only tears down lingering layer activities and
        // the web view.
        onDestroy();
    }

    @Override
    public void onErrorOccurred(CmpError cmpError, String msg) {
        PGLog.d("onErrorOccurred() called with: cmpError = [" + cmpError + "], msg = [" + msg + "]");
        // ret is 0 and the SDK error is mapped into cmpRet, so the route call counts as handled
        // while cmpRet carries the failure.
        routerReturn(0, null, CmpResult.fromCmpError(cmpError));
        CmpTlog.onCmpResult(2, cmpError, msg);

        final Context application = DALREMEX.getInstance().getApplication();
        // On error, consent defaults to all denied.
        FirebaseConsent.update(application, ConsentUtil.deniedAll());

        onDestroy();
    }

    @Override
    public void onCheckError(CmpError cmpError, String msg) {
        PGLog.d("onCheckError() called with: cmpError = [" + cmpError + "], msg = [" + msg + "]");
        // Unlike onErrorOccurred, the message is also passed as msg, and Firebase is updated
        // through autoUpdate instead of update.
        routerReturn(0, msg, CmpResult.fromCmpError(cmpError));
        CmpTlog.onCmpResult(2, cmpError, msg);

        FirebaseConsent.autoUpdate(DALREMEX.getInstance().getApplication(), ConsentUtil.deniedAll());

        onDestroy();
    }

    @Override
    public void onConsentLayerNotOpened() {
        PGLog.d("onConsentLayerNotOpened");
        // Logged with code 3; no routerReturn is sent here, and consent is set to all granted.
        CmpTlog.onCmpResult(3, "not opened");

        final Context application = DALREMEX.getInstance().getApplication();
        FirebaseConsent.update(application, ConsentUtil.grantedAll());
    }

    @Override
    public void onConsentLayerOpened() {
        PGLog.d("onConsentLayerOpened");
        // CmpTlog result codes used in this class: -1 opened, 0 accepted, 1 rejected or other
        // button, 2 any error, 3 not opened.
        CmpTlog.onCmpResult(-1, null);
    }
}
