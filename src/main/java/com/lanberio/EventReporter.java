/*
 * Sends formatted TLog lines to the URL held by DALREMEX, on a shared background executor. Each
 * report method hands an EventFormatter builder to reportAsync as a PayloadSupplier, so the line
 * is built on the worker thread rather than the caller's. The router methods instead funnel into
 * reportRouterFull, which builds a cached TLog record directly. One shared instance is exposed
 * through getInstance().
 */
package com.lanberio;

import android.content.Context;
import android.text.TextUtils;

import com.beltador.eki_library.model.networkTool.RetrofitClient;
import com.beltador.gamelib.DALREMEX;
import com.beltador.gamelib.Plugin.base.IAnalytics;
import com.beltador.gamelib.model.api.TlogApi;
import com.beltador.gamelib.model.bean.ChargeEntity;
import com.beltador.gamelib.model.bean.OrderInfo;
import com.beltador.gamelib.model.bean.PayData;
import com.dalmeto.tlog.TLog;

import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * TLog 事件上报
 */

public class EventReporter {

    /**
     * With zero core threads and an unbounded queue, ThreadPoolExecutor starts one worker and
     * queues everything else, so the limit of five is never reached. Tasks run one at a time in
     * submission order, and the idle worker exits after five minutes.
     */
    public static final Executor executor = new ThreadPoolExecutor(0, 5, 5, TimeUnit.MINUTES, new LinkedBlockingQueue<>());


    public interface PayloadSupplier {
        String getPayload();
    }

    public static void reportAsync(PayloadSupplier payloadSupplier) {
        // An empty URL means nothing is queued; the worker reads the URL again when it sends.
        if (TextUtils.isEmpty(DALREMEX.getInstance().getTlogUrl())) {
            return;
        }
        executor.execute(() -> {
            // The success and error callbacks are both empty, so the send result is dropped. The
            // supplier is called twice, once for the request and once for the local log, so the
            // line is built twice.
            RetrofitClient.create(TlogApi.class)
                    .sendTlog(DALREMEX.getInstance().getTlogUrl(), payloadSupplier.getPayload())
                    .subscribe(i -> {
                    }, e -> {
                    });
            TLogLogger.log(payloadSupplier.getPayload());
        });
    }

    public void reportSdkEvent(final Map<String, Object> map) {
        reportAsync(() -> EventFormatter.buildLoginLine(map));
    }

    public void reportPayEvent(final Map<String, Object> map) {
        reportAsync(() -> EventFormatter.buildActionEventLine(map));
    }

    public void reportLoginEvent(final Map<String, Object> map) {
        reportAsync(() -> EventFormatter.buildRouterEventLine(map));
    }

    public static final EventReporter instance = new EventReporter();

    public static EventReporter getInstance() {
        return instance;
    }

    public void trackEvent(IAnalytics analytics, String event, String userId, int state) {
        // Runs on the same executor, so analytics calls stay in order with the queued reports.
        executor.execute(() -> analytics.trackEvent(event, userId, state));
    }

    public void reportStartup(Context context) {
        reportAsync(() -> EventFormatter.buildSessionLine(context, 1));
    }

    public void reportCharge(ChargeEntity chargeEntity, int eventValue6, int eventValue7) {
        if (chargeEntity == null) {
            return;
        }
        reportAsync(() -> EventFormatter.buildChargeLine(DALREMEX.getInstance().getApplication(),
                chargeEntity, eventValue6, eventValue7));
    }

    /**
     * Wraps the order id in a ChargeEntity with an empty PayData, so reportCharge's null check
     * passes and the charge line is built from that id alone.
     */
    public void reportOrder(String orderId, int eventValue6, int eventValue7) {
        OrderInfo orderInfo = new OrderInfo();
        orderInfo.setOrderId(orderId);
        ChargeEntity chargeEntity = new ChargeEntity();
        chargeEntity.setOrderInfo(orderInfo);
        chargeEntity.setPaydata(new PayData());
        reportCharge(chargeEntity, eventValue6, eventValue7);
    }

    public void reportRouter(String type, String result, String causeReason, int sessionId, int business) {
        // The empty string fills the first slot, which reportRouterFull uses as routerName; type
        // ends up as eventValue7.
        reportRouterWithExtra("", type, result, causeReason, sessionId, business);
    }

    public void reportRouterWithExtra(String extra, String type, String result, String causeReason, int sessionId, int business) {
        reportRouterFull(extra, type, result, causeReason, sessionId, business, (String) null);
    }

    public void reportRouterWithOpenId(String routerName, String eventValue7, String result, String causeReason, int sessionId, int business, Long openId) {
        // A null openId is passed on as null; otherwise its decimal string is used.
        reportRouterFull(routerName, eventValue7, result, causeReason, sessionId, business, openId == null ? null : openId.toString());
    }

    public void reportRouterFull(String routerName, String eventValue7, String result, String causeReason, int sessionId, int business, String openId) {
        // causeReason is sent under the key extra, sessionId as eventValue1 and business as
        // eventValue2. This path uses neither the executor nor reportAsync's URL check.
        TLog.newBuilder("SDKRouterEvent")
                .setParameter("eventValue7", eventValue7)
                .setParameter("routerName", routerName)
                .setParameter("eventResult", result)
                .setParameter("extra", causeReason)
                .setParameter("eventValue1", sessionId)
                .setParameter("eventValue2", business)
                .setParameter("openId", openId)
                .cache(true)
                .setCacheType(CacheType.ROUTER_EVENT)
                .create()
                .reportTLog();
    }
}
