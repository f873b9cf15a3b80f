/*
 * Gives callers one shared entry point for analytics. The instance built on the first getInstance
 * call holds a plugin taken from PluginFactory. The report methods forward straight to a shared
 * TlogReporter. Only init, onActiveEvent, onApplicationCreate and trackEvent depend on that plugin
 * and check for it first; the other report methods run whether or not a plugin exists.
 */
package com.beltador.gamelib.Plugin;

import android.content.Context;

import com.beltador.eki_library.log.PGLog;
import com.beltador.gamelib.Plugin.base.IAnalytics;
import com.beltador.gamelib.Plugin.base.ICallback;
import com.beltador.gamelib.model.bean.ChargeEntity;
import com.beltador.tracking.TlogReporter;

import java.util.Map;

public class PCAnalyse implements PluginHolder {

    private static PCAnalyse mInstance;

    /**
     * Looked up once when the instance is created and never replaced, so a null here keeps every
     * plugin-dependent method a no-op for the life of the process.
     */
    private IAnalytics mAnalytics;

    private static final TlogReporter helper = TlogReporter.getInstance();

    /**
     * Logs at debug level when the plugin is missing and returns whether it is present.
     */
    private boolean checkNotNull() {
        if (mAnalytics == null) {
            PGLog.d("analyse plugin is null");
        }
        return mAnalytics != null;
    }

    public static PCAnalyse getInstance() {
        if (mInstance == null) {
            mInstance = new PCAnalyse();
            mInstance.mAnalytics = (IAnalytics) PluginFactory.getInstance().getPlugin(5);
        }
        return mInstance;
    }

    @Override
    public void init() {
        if (checkNotNull())
            mAnalytics.init();
        PGLog.e("mAnalytics=null");
    }

    /**
     * Without a plugin the callback still fires with null, so a caller waiting on it is not left
     * hanging; a null callback is skipped.
     */
    public void onActiveEvent(ICallback callback) {
        if (checkNotNull())
            mAnalytics.onActiveEvent(callback);
        else if (callback != null)
            callback.callback(null);
        PGLog.e("mAnalytics=null");
    }

    public void onApplicationCreate(Context context) {
        if (checkNotNull())
            mAnalytics.onApplicationCreate(context);
        PGLog.e("mAnalytics=null");
    }

    /**
     * Forwards to reportRouterLong with a fixed step label as the second argument.
     */
    public void registerReport(String opType, String currStep, String nid, int dgReturn, int loginType, Long playerLevel){
        helper.reportRouterLong(opType,"Regitser",currStep,nid, dgReturn, loginType, playerLevel);
    }

    /**
     * The overload without opType goes to reportRouterShort. The one with opType goes to
     * reportRouterBasic.
     */
    public void routerReport(String currStep, String nid, String guid, int dgReturn, int playerLevel){

        helper.reportRouterShort(currStep, nid, guid, dgReturn, playerLevel);
    }

    public void sendChargeTLog(String orderId, int dgReturn, int loginType) {
        helper.reportOrder(orderId, dgReturn, loginType);
    }

    public void sendOpenGameTLog(Context context) {
        helper.reportStartup(context);
    }

    public void sendChargeTLog(ChargeEntity entity, int dgReturn, int loginType) {
        helper.reportCharge(entity, dgReturn, loginType);
    }

    public void sendLoginUITLog(Map<String, Object> result) {
        helper.reportLogin(result);
    }

    public void sendLoginTLog(Map<String, Object> result) {
        helper.reportStat(result);
    }

    public void sendRouterTLog(Map<String, Object> args) {
        helper.reportPurchase(args);
    }

    /**
     * Does nothing when the plugin is missing; otherwise the plugin itself is handed to the
     * reporter along with the event data.
     */
    public void trackEvent(String eventId, String eventName, int ret) {
        if (checkNotNull())
            helper.trackAnalytics(mAnalytics, eventId, eventName, ret);
    }

    public void routerReport(String opType, String currStep, String nid, String guid, int dgReturn, int playerLevel) {
        helper.reportRouterBasic(opType, currStep, nid, guid, dgReturn, playerLevel);
    }
}
