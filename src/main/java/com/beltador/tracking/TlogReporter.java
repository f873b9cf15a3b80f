/*
 * Sends TLog lines to the configured TLog URL from a background pool. Most report methods wrap a
 * TlogLogFormatter builder in a TlogCallback and hand it to sendAsync. sendAsync builds the line
 * on a worker thread, posts it through TlogApi and passes it on to TlogTestSender. Router events
 * take another path through the TLog builder, and trackAnalytics only reuses the pool. A single
 * shared instance is exposed through INSTANCE.
 */
package com.beltador.tracking;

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

public class TlogReporter {


    /**
     * With zero core threads and an unbounded queue, the pool never rejects a task. It starts a
     * worker when none is running and does not grow past one, because threads beyond the core size
     * are added only when the queue is full. Idle workers end after 5 minutes.
     */
    public static final Executor EXECUTOR = new ThreadPoolExecutor(0, 5, 5,
            TimeUnit.MINUTES, new LinkedBlockingQueue<>());

    public static void sendAsync(TlogCallback callback) {
        // With no TLog URL, nothing is built or queued.
        if (TextUtils.isEmpty(DALREMEX.getInstance().getTlogUrl())) {
            return;
        }
        EXECUTOR.execute(() -> {

            TlogApi tlogApi = RetrofitClient.create(TlogApi.class);
            // build() runs again for the test send, so the callback is invoked twice per send.
            tlogApi.sendTlog(DALREMEX.getInstance().getTlogUrl(), callback.build())
                    .subscribe(TlogCallbacks.createCallback());

            TlogTestSender.sendTestTlog(callback.build());

        });
    }

    /**
     * The map's contents are read when the worker builds the line, not at this call.
     */
    public void reportStat(Map<String, Object> data) {
        sendAsync(() -> TlogLogFormatter.buildUserLoginLine(data));
    }


    public void reportLogin(Map<String, Object> data) {
        sendAsync(() -> TlogLogFormatter.buildSdkActionEventLine(data));
    }

    public void reportPurchase(Map<String, Object> data) {
        sendAsync(() -> TlogLogFormatter.buildSdkRouterEventLine(data));
    }

    public interface TlogCallback {
        String build();
    }


    public static final TlogReporter INSTANCE = new TlogReporter();

    public static TlogReporter getInstance() {
        return INSTANCE;
    }


    public void trackAnalytics(IAnalytics analytics, String category, String actionKey, int value) {
        EXECUTOR.execute(() -> analytics.trackEvent(category, actionKey, value));
    }
    /**
     * 发送启动
     */
    public void reportStartup(Context context) {
        sendAsync(() -> TlogLogFormatter.buildSessionLine(context, 1));
    }

    public void reportCharge(ChargeEntity chargeEntity, int isGoogle, int result) {
        if (chargeEntity == null) {
            return;
        }
        sendAsync(() -> TlogLogFormatter.buildChargeLine(DALREMEX.getInstance().getApplication(), chargeEntity, isGoogle, result));
    }

    public void reportOrder(String orderid, int order_result, int isGoogle) {
        // An order report is a charge report with only the order ID set and an empty PayData.
        OrderInfo orderInfo = new OrderInfo();
        orderInfo.setOrderId(orderid);
        ChargeEntity chargeEntity = new ChargeEntity();
        chargeEntity.setOrderInfo(orderInfo);
        chargeEntity.setPaydata(new PayData());
        reportCharge(chargeEntity, order_result, isGoogle);
    }

    /**
     * 路由事件上报
     */
    public void reportRouterShort(final String e7, final String eR, final String eE,
                                  final int ev1, final int ev2) {
        reportRouterBasic("", e7, eR, eE, ev1, ev2);
    }

    public void reportRouterBasic(final String routerName, final String e7, final String eR,
                                  final String eE, final int ev1, final int ev2) {
        reportRouterEvent(routerName, e7, eR, eE, ev1, ev2, null);
    }

    public void reportRouterLong(final String routerName, final String e7,
                                 final String eR, final String eE, final int ev1,
                                 final int ev2, final Long openId) {
        // A null openId stays null; otherwise its decimal text is sent.
        String openId2 = openId == null ? null : openId.toString();
        reportRouterEvent(routerName, e7, eR, eE, ev1, ev2, openId2);
    }

    public void reportRouterEvent(final String routerName,
                                  final String e7, final String eR,
                                  final String eE, final int ev1,
                                  final int ev2, final String openId) {
        // Router events bypass sendAsync and EXECUTOR; sending is left to the TLog builder's
        // reportTLog.
        TLog.newBuilder("SDKRouterEvent") // 名字
                .setParameter("eventValue7", e7)   // 日志字段值
                .setParameter("routerName", routerName)   // 日志字段值
                .setParameter("eventResult", eR)
                .setParameter("extra", eE)   // 日志字段值
                .setParameter("eventValue1", ev1)   // 日志字段值
                .setParameter("eventValue2", ev2)   // 日志字段值
                .setParameter("openId", openId)
                .cache(true)
                .setCacheType(TlogEvent.sdkRouterEvent)
                .create()
                .reportTLog();
    }
}
