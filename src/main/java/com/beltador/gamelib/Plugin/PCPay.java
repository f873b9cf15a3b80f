/*
 * Drives in-game purchases. pay first checks that a user is logged in and that guests may charge,
 * then asks the server through checkCharge whether the purchase is within limits. If it is, the
 * purchase either opens the pay plugin's own UI or goes to createOrder, which picks a charge type,
 * may fetch channel parameters from the plugin and posts a getOrder request. Official pay methods
 * 4 and 7 get a JSON reply with a QR code; other replies go to the plugin's pay. Outcomes reach
 * the caller through sendCB2Unity on fixed papersdk paths, and init must run before pay or
 * createOrder, which call the plugin directly.
 */
package com.beltador.gamelib.Plugin;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.beltador.eki_library.log.PGLog;
import com.beltador.eki_library.model.networkTool.RetrofitClient;
import com.beltador.eki_library.model.networkTool.SimpleRequestPoster;
import com.beltador.gamelib.DALREMEX;
import com.beltador.gamelib.Plugin.base.ICallbackWithStr;
import com.beltador.gamelib.Plugin.base.IPay;
import com.beltador.gamelib.model.api.ChargeApi;
import com.beltador.gamelib.model.bean.ChargeEntity;
import com.beltador.gamelib.model.bean.ChargeResult;
import com.beltador.gamelib.model.bean.GetOrderResult;
import com.beltador.gamelib.model.bean.OrderStatus;
import com.beltador.gamelib.model.bean.PayData;
import com.beltador.gamelib.model.bean.ProductData;
import com.beltador.gamelib.model.bean.result.BaseResult;
import com.beltador.gamelib.model.helper.ChargeHelper;

import io.reactivex.functions.Consumer;

public class PCPay implements PluginHolder {

    private static PCPay mInstance;

    /**
     * Assigned only in init from PluginFactory; stays null until then, or if the factory has none.
     */
    private IPay mPay;

    private boolean checkNotNull() {
        if (mPay == null) {
            PGLog.d("pay plugin is null");
        }
        return mPay != null;
    }

    public static PCPay getInstance() {
        if (mInstance == null) {
            mInstance = new PCPay();
        }
        return mInstance;
    }

    /**
     * Converts level to its decimal string, for example 12 to "12", and passes null for currency
     * to the String-level overload.
     */
    @Deprecated
    public void checkCharge(String zoneId, String roleId, int hasRealName, int age, int level, String currency) {
        checkCharge(zoneId, roleId, hasRealName, age, String.valueOf(level), null);
    }

    public void createOrder(final PayData data) {
        // On an official build, method 7 maps to charge type "98" and method 4 to "100". Both skip
        // the plugin's charge type and channel parameters, so channelParams goes out as null.
        if (data.getPayMethod() == 7 && DALREMEX.getInstance().isOfficial()) {
            createOrder(data, "98");
            return;
        }
        if (data.getPayMethod() == 4 && DALREMEX.getInstance().isOfficial()) {
            createOrder(data, "100");
            return;
        }
        // The plugin's answer is read three ways. A non-empty string with any non-digit, such as
        // "no card", is an error message sent back with ret -1. A digits-only string such as "12"
        // continues to order creation. Null or empty only logs, and no answer reaches the caller.
        String chargeType = mPay.getChargeType(data);
        if (!TextUtils.isEmpty(chargeType) && !TextUtils.isDigitsOnly(chargeType)) {
            DALREMEX.getInstance().sendCB2Unity("papersdk://api/pay/buy", new BaseResult(-1, chargeType));
            PGLog.d("create order failed");
            return;
        }
        if (!TextUtils.isEmpty(chargeType)) {
            createOrderAfterChannelParams(data, chargeType);
        } else {
            PGLog.e("chargeType is null");
        }
    }

    /**
     * Order creation waits for the plugin's channel-parameter callback; the string it returns
     * becomes channelParams on the order request.
     */
    public void createOrderAfterChannelParams(final PayData data, final String chargeType) {
        mPay.getUnionChannelParams(data, new ICallbackWithStr() {
            @Override
            public void callback(String message) {
                createOrder(data, chargeType, message);
            }
        });
    }

    /**
     * 初始化pay plugin
     */
    @Override
    public void init() {
        mPay = (IPay) PluginFactory.getInstance().getPlugin(2);
    }

    public boolean isSupport(String payway) {
        if (checkNotNull()) {
            return mPay.isSupportMethod(payway);
        }
        return false;
    }

    public void orderComplete(String orderId) {
        if (checkNotNull()) {
            mPay.orderComplete(orderId);
        }
    }

    public void pay(final PayData data, boolean showUI) {
        // A missing auth means not logged in and ends with ret -1 before any network call.
        if (PCUser.getInstance().getAuth() == null) {
            DALREMEX.getInstance().sendCB2Unity("papersdk://api/pay/buy", new BaseResult(-1, "not login"));
            return;
        }
        // Guests are refused with ret -11 when the server config exists and its guestCharge is 0,
        // or when there is no config and the build is not oversea. For example, a guest with no
        // config on an oversea build may still pay.
        if (PCUser.getInstance().getAuth().getIsguest() == 1 &&
                (DALREMEX.getInstance().getServerConfig() != null && DALREMEX.getInstance().getServerConfig().getGuestCharge() == 0 ||
                        DALREMEX.getInstance().getServerConfig() == null && !DALREMEX.getInstance().getOversea())) {
            DALREMEX.getInstance().sendCB2Unity("papersdk://api/pay/buy", new BaseResult(-11, "No recharge for guest account"));
            return;
        }
        // hasRealName is derived from age: age 0 sends 0, and any other age sends 1.
        SimpleRequestPoster.commit(
                RetrofitClient.create(ChargeApi.class).checkCharge(
                        ChargeHelper.getCheckParams(data.getZoneId(), data.getRoleId(), data.getAge() == 0 ? 0 : 1, data.getAge(), data.getPrice(),
                                DALREMEX.getInstance().getAssembledRegion(), data.getCurrency())
                ),
                new Consumer<ChargeResult>() {
                    @Override
                    public void accept(ChargeResult result) throws Exception {
                        // Proceeds only when the check succeeded and limit is 0. On an official
                        // build, pay method 1 or showUI opens the plugin's own UI; every other
                        // case goes to createOrder.
                        if (result.isSuccess() && result.getLimit() == 0) {
                            if ((data.getPayMethod() == 1 || showUI) && DALREMEX.getInstance().isOfficial()) {
                                mPay.payUI(data);
                            } else {
                                createOrder(data);
                            }
                        } else {
                            // A successful check with a non-zero limit is rewritten to ret -10 so
                            // the caller sees a limit refusal; a failed check is sent back as the
                            // server returned it.
                            if (result.isSuccess()) {
                                result.setRet(-10);
                                result.setMsg("Recharge exceeds the limit");
                            }
                            DALREMEX.getInstance().sendCB2Unity("papersdk://api/pay/buy", JSON.toJSONString(result));
                        }

                    }
                },
                //失败回调
                new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // A network or parse failure is reported as ret -1 with the exception
                        // message.
                        BaseResult result = new BaseResult();
                        result.setRet(-1);
                        result.setMsg(throwable.getMessage());
                        DALREMEX.getInstance().sendCB2Unity("papersdk://api/pay/buy", result);
                    }
                }
        );
    }

    public void queryProducts(ProductData data) {
        if (checkNotNull()) {
            mPay.queryProducts(data);
        }
    }

    /**
     * Posts the report and forwards the server result unchanged to the reportcharge path; failures
     * become ret -1.
     */
    public void reportCharge(String zoneId, String roleId, int hasRealName, int age, int level, String currency) {
        SimpleRequestPoster.commit(
                RetrofitClient.create(ChargeApi.class).reportCharge(
                        ChargeHelper.getReportParams(zoneId, roleId, hasRealName, age, level, currency)
                ),
                new Consumer<ChargeResult>() {
                    @Override
                    public void accept(ChargeResult result) throws Exception {
                        DALREMEX.getInstance().sendCB2Unity("papersdk://api/youth/reportcharge", JSON.toJSONString(result));
                    }
                },
                //失败回调
                new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        BaseResult result = new BaseResult();
                        result.setRet(-1);
                        result.setMsg(throwable.getMessage());
                        DALREMEX.getInstance().sendCB2Unity("papersdk://api/youth/reportcharge", result);
                    }
                }
        );
    }

    /**
     * Queries one order's status using the current user's nid and token, and forwards the server
     * reply as JSON.
     */
    public void tradeQuery(String orderId) {
        SimpleRequestPoster.commit(
                RetrofitClient.create(ChargeApi.class).getTradeStatus(orderId, PCUser.getInstance().getNid(), PCUser.getInstance().getToken()),
                new Consumer<OrderStatus>() {
                    @Override
                    public void accept(OrderStatus result) throws Exception {
                        DALREMEX.getInstance().sendCB2Unity("papersdk://api/pay/tradeStatus", JSON.toJSONString(result));
                    }
                },
                new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        DALREMEX.getInstance().sendCB2Unity("papersdk://api/pay/tradeStatus",
                                new BaseResult(-1, throwable.getMessage()));
                    }
                }
        );
    }

    /**
     * Unlike pay, this runs the limit check alone, with no login or guest gate, and only forwards
     * the outcome to the checkcharge path.
     */
    public void checkCharge(String zoneId, String roleId, int hasRealName, int age, String level, String currency) {
        SimpleRequestPoster.commit(
                RetrofitClient.create(ChargeApi.class).checkCharge(
                        ChargeHelper.getCheckParams(zoneId, roleId, hasRealName, age, level,
                                DALREMEX.getInstance().getAssembledRegion(), currency)
                ),
                new Consumer<ChargeResult>() {
                    @Override
                    public void accept(ChargeResult result) throws Exception {
                        DALREMEX.getInstance().sendCB2Unity("papersdk://api/youth/checkcharge", JSON.toJSONString(result));
                    }
                },
                //失败回调
                new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        BaseResult result = new BaseResult();
                        result.setRet(-1);
                        result.setMsg(throwable.getMessage());
                        DALREMEX.getInstance().sendCB2Unity("papersdk://api/youth/checkcharge", result);
                    }
                }
        );
    }

    public void createOrder(final PayData data, final String chargeType) {
        createOrder(data, chargeType, null);
    }

    public void createOrder(final PayData data, final String chargeType, String channelParams) {
        // The entity is captured by the reply handler, which stores the server's order info on it
        // before logging and paying, so both see the issued order.
        final ChargeEntity entity = new ChargeEntity();
        entity.setPaydata(data);
        entity.setPlatform(DALREMEX.getInstance().getChannel());
        entity.setChargeType(chargeType);
        entity.setChannelParams(channelParams);
        SimpleRequestPoster.commit(
                RetrofitClient.create(ChargeApi.class).getOrder(
                        ChargeHelper.getOrderParams(entity)
                ),
                new Consumer<GetOrderResult>() {
                    @Override
                    public void accept(GetOrderResult result) throws Exception {
                        // Official pay methods 4 and 7 bypass the plugin. The reply is built here
                        // as JSON carrying ret with orderId and qrCode, or ret with msg on
                        // failure.
                        if (DALREMEX.getInstance().isOfficial() &&
                                (data.getPayMethod() == 4 || data.getPayMethod() == 7)) {
                            JSONObject object = new JSONObject();
                            object.put("ret", result.getRet());
                            if (result.isSuccess()) {
                                entity.setOrderInfo(result.getOrderinfo());
                                object.put("orderId", result.getOrderinfo().getOrderId());
                                // The QR code is read from orderExtra, parsed as JSON, under
                                // qr_code. If it is empty, the reply switches to ret -1 with
                                // "qrcode is null" even though the server accepted the order.
                                String qrcode = JSON.parseObject(result.getOrderinfo().getOrderExtra()).getString("qr_code");
                                if (TextUtils.isEmpty(qrcode)) {
                                    object.put("ret", -1);
                                    object.put("msg", "qrcode is null");
                                } else {
                                    object.put("qrCode", qrcode);
                                }
                            } else {
                                object.put("msg", result.getMsg());
                            }
                            // The charge log gets the server ret, not the -1 set for a missing QR
                            // code.
                            PCAnalyse.getInstance().sendChargeTLog(entity, 0, result.getRet());
                            DALREMEX.getInstance().sendCB2Unity("papersdk://api/pay/buy", object.toJSONString());
                        } else {
                            // For every other method, success logs ret 0 and hands the filled
                            // entity to the plugin's pay. Failure goes to createOrderFailed, and
                            // no sendCB2Unity answer is sent from here.
                            if (result.isSuccess()) {
                                entity.setOrderInfo(result.getOrderinfo());
                                PCAnalyse.getInstance().sendChargeTLog(entity, 0, 0);
                                mPay.pay(entity);
                            } else {
                                mPay.createOrderFailed(result.getRet(), result.getMsg());
                                PCAnalyse.getInstance().sendChargeTLog(entity, 0, result.getRet());
                            }
                        }
                    }
                },
                //失败回调
                new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // A request failure is logged and reported on the buy path with ret -1 and
                        // the exception message.
                        PGLog.w(throwable);
                        DALREMEX.getInstance().sendCB2Unity("papersdk://api/pay/buy", new BaseResult(-1, throwable.getMessage()));
                    }
                }
        );
    }
}
