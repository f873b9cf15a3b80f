package com.beltador.pcsdktp;

import android.os.Handler;
import androidx.annotation.Nullable;
import android.text.TextUtils;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsResult;
import com.beltador.compat.PayHelper;
import com.beltador.compat.RetCode;
import com.beltador.compat.SdkVersion;
import com.beltador.compat.util.TipUtil;
import com.beltador.eki_library.log.PGLog;
import com.beltador.eki_library.model.networkTool.RetrofitClient;
import com.beltador.eki_library.model.networkTool.SimpleRequestPoster;
import com.beltador.gamelib.DALREMEX;
import com.beltador.gamelib.Plugin.PCAnalyse;
import com.beltador.gamelib.Plugin.PCUser;
import com.beltador.gamelib.model.api.ChargeApi;
import com.beltador.gamelib.model.bean.BaseSvrResult;
import com.beltador.gamelib.model.bean.ChargeEntity;
import com.beltador.gamelib.model.bean.GameData;
import com.beltador.gamelib.model.bean.LoginEntity;
import com.beltador.gamelib.model.bean.OrderInfo;
import com.beltador.gamelib.model.bean.PayData;
import com.beltador.gamelib.model.bean.ProductData;
import com.beltador.gamelib.model.bean.ProductDetail;
import com.beltador.gamelib.model.bean.result.BaseResult;
import com.beltador.gamelib.model.bean.result.ProductQueryResult;
import com.beltador.oversea.GFApi;
import com.beltador.oversea.ICheckUnconsumeListener;
import com.beltador.oversea.IConsumeProductListener;
import com.beltador.oversea.ILoginListener;
import com.beltador.oversea.IPayListener;
import com.beltador.oversea.IQueryProductInfoListener;
import com.beltador.oversea.UPayParams;
import com.beltador.oversea.impl.pay.GooglePay;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Static bridge between the game SDK (DALREMEX, PCUser) and GFApi. All state is shared statics. If a
 * second login or bind starts before the first auth callback arrives, it overwrites mOpType and
 * mLoginType. The earlier result is then routed as the newer operation.
 */
public class ENSDK {
    /**
     * The values are 0, 1, 3 and 4. Because an int field defaults to 0, mOpType reads as BIND
     * until some operation sets it.
     */
    @IntDef({OpType.BIND, OpType.LOGIN, OpType.UNBIND, OpType.NORMAL_ACCOUNT_BIND_THIRD})
    private @interface OpType {
        int BIND = 0;
        int LOGIN = 1;
        int UNBIND = 3;
        int NORMAL_ACCOUNT_BIND_THIRD = 4;
    }

    @OpType
    private static int mOpType;
    /**
     * Account type passed to GFApi.login and, above SDK 1.8.9, set on the LoginEntity. It starts
     * at 1 until login(int), bind, unbind or normalAccountBindThird sets it.
     */
    private static int mLoginType = 1;
    /**
     * Charge from the most recent pay call. getTlogData uses it only when the order id matches, so
     * the next pay replaces it for logging.
     */
    private static ChargeEntity mEntity;
    /**
     * Set by the GFApi init listener in ENProxyApplication: ret 0 on success, -101 with the
     * message on failure. It stays null until then.
     */
    static BaseResult initResult = null;

    /**
     * If the init callback has not arrived yet, this does nothing, and the callback reports the
     * result itself when it lands.
     */
    static void init() {
        sendInitResult();
    }

    /**
     * Every call made after initResult is set reports it again. A call made before that is
     * silently skipped.
     */
    static void sendInitResult() {
        if (initResult != null) {
            DALREMEX.getInstance().initCallback(initResult.getRet(), initResult.getMsg());
        }
    }

    public static void checkUnconsume() {
        PGLog.d("checkUnconsume begin");
        GFApi.checkUnconsume(new ICheckUnconsumeListener() {

            @Override
            public void onCheckUnconsumeResult(@Nullable List<Purchase> purchase) {
                // A null or empty list means there is nothing to recover, so nothing is logged or
                // delivered.
                if (purchase != null && !purchase.isEmpty()) {
                    PGLog.d("未消耗商品size:" + purchase.size());
                    for (Purchase p : purchase) {
                        if (p != null && p.getAccountIdentifiers() != null) {
                            String orderId = p.getAccountIdentifiers().getObfuscatedProfileId();
                            PCAnalyse.getInstance().sendChargeTLog(getTlogData(orderId), -2, 0);
                        }
                    }
                    // The whole list is passed on, null entries included; deliver drops those
                    // entries.
                    recoverOrder(purchase);
                }
            }
        });
    }

    private static void thirdPartyAuth() {
        // Uses the current DALREMEX activity and the stored mLoginType. The handlers read mOpType
        // only when a result arrives, so the value at callback time picks the branch.
        GFApi.login(DALREMEX.getInstance().getActivity(), mLoginType, new ILoginListener() {

            @Override
            public void onLoginSuccess(String json) {
                PGLog.d("auth success = " + json);
                handleAuthSuccess(json);
            }

            @Override
            public void onLoginCancel() {
                PGLog.d("auth cancel");
                handleAuthCancel();
            }

            @Override
            public void onLoginFailed(String errorMsg) {
                PGLog.d("auth failed = " + errorMsg);
                handleAuthFail(errorMsg);
            }

            // State changes are ignored. Only success, cancel and failure produce a result.
            @Override
            public void onLoginStateChanged(String s) {

            }
        });

    }

    /**
     * Without a type this always goes to guest login and leaves mOpType and mLoginType unchanged.
     */
    public static void login() {
        PGLog.d("ensdk login begin...");
        PCUser.getInstance().guestLogin();
    }


    /**
     * LOGIN is set before branching, so a later third-party callback is handled as a login.
     */
    public static void login(int type) {
        mLoginType = type;
        mOpType = OpType.LOGIN;
        // account type 3 is a guest login
        if (type == 3) {
            PCUser.getInstance().guestLogin();
        } else {
            thirdPartyAuth();
        }
    }

    /**
     * Signs out of GFApi with no listener and reports success to Unity at once, without waiting
     * for GFApi.
     */
    public static void logout() {
        GFApi.logout(DALREMEX.getInstance().getActivity(), null);
        DALREMEX.getInstance().sendCB2Unity("papersdk://api/account/logout", JSON.toJSONString(new BaseResult(0, "")));
    }

    /**
     * GFApi is logged out before thirdPartyAuth. Success passes the raw auth json to
     * PCUser.guestBindTp, and failure or cancel goes to the papertotp bind route.
     */
    public static void bind(int type) {
        mOpType = OpType.BIND;
        mLoginType = type;
        GFApi.logout(DALREMEX.getInstance().getActivity(), null);
        thirdPartyAuth();
    }

    /**
     * Same sequence as bind, but success builds a LoginEntity for PCUser.normalAccountBindThird,
     * and failure or cancel goes to the tothird route.
     */
    public static void normalAccountBindThird(int type) {
        mOpType = OpType.NORMAL_ACCOUNT_BIND_THIRD;
        mLoginType = type;
        GFApi.logout(DALREMEX.getInstance().getActivity(), null);
        thirdPartyAuth();
    }

    /**
     * Unbinding also runs a full third-party auth. Its success json goes to PCUser.guestUnbindTp.
     */
    public static void unbind(int type) {
        mOpType = OpType.UNBIND;
        mLoginType = type;
        GFApi.logout(DALREMEX.getInstance().getActivity(), null);
        thirdPartyAuth();
    }

    /**
     * Registers the purchases-updated listener before paying. onPayResult below only reports the
     * billing outcome; delivery and consumption start from recoverOrder, reached through that
     * listener or checkUnconsume.
     */
    public static void pay(ChargeEntity data) {
        initGooglePay();
        PGLog.d("支付参数:" + data.getPaydata().getRoleName() + " " + data.getPaydata().getMoney() + " " + data.getOrderInfo().getOrderId() + " " + data.getPaydata().getProductName() + " " + data.getPaydata().getProductDesc() + " "
                + data.getPaydata().getExtDetail() + " " + data.getOrderInfo().getPayNotifyUrl() + " " + data.getOrderInfo().getSign());

        // Kept so that getTlogData can log this order with its full pay data until the next pay
        // call replaces it.
        mEntity = data;

        UPayParams params = new UPayParams();
        params.setOrderId(data.getOrderInfo().getOrderId());
        params.setProductId(data.getPaydata().getChannelProductId());
        params.setRoleId(data.getPaydata().getRoleId());
        GFApi.pay(DALREMEX.getInstance().getActivity(), params, new IPayListener() {
            @Override
            public void onPayResult(BillingResult billingResult, List<Purchase> list) {
                // Every billing result is logged with value 1 and the raw response code before it
                // is mapped.
                PCAnalyse.getInstance().sendChargeTLog(mEntity, 1, billingResult.getResponseCode());
                // OK maps to ret 0 and USER_CANCELED to -2. SERVICE_DISCONNECTED shows a tip and
                // returns the RetCode value. Any other code shows a tip and returns -1 with a
                // message built from the code and the debug message.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    DALREMEX.getInstance().sendCB2Unity("papersdk://api/pay/buy", new BaseResult(0, ""));
                } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
                    PGLog.d("user cancel");
                    DALREMEX.getInstance().sendCB2Unity("papersdk://api/pay/buy", new BaseResult(-2, "user cancel"));
                } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.SERVICE_DISCONNECTED) {
                    TipUtil.showTip(RetCode.GOOGLE_PLAY_SERVICE_DISCONNECTED.msg);
                    DALREMEX.getInstance().sendCB2Unity("papersdk://api/pay/buy", new BaseResult(RetCode.GOOGLE_PLAY_SERVICE_DISCONNECTED.code, RetCode.GOOGLE_PLAY_SERVICE_DISCONNECTED.msg));
                } else {
                    String msg = "pay fail. code: " + billingResult.getResponseCode() + " msg: " + billingResult.getDebugMessage();
                    TipUtil.showTip(msg);
                    DALREMEX.getInstance().sendCB2Unity("papersdk://api/pay/buy", new BaseResult(-1, msg));
                }
            }
        });
    }

    public static void queryProductInfo(ProductData data) {
        // getItemSkus must not be null, since toString is called on it here. It is sent as the
        // one-time product list, with getSubsSkus as subscriptions.
        PGLog.d("消耗品列表: \n" + data.getItemSkus().toString());
        final ProductQueryResult prq = new ProductQueryResult();
        try {
            if (SdkVersion.ge("2.1.6.28")) {
                prq.setRequestId(data.getRequestId());
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        GFApi.queryProductInfo(data.getItemSkus(), data.getSubsSkus(), new IQueryProductInfoListener() {
            // Only the first result is acted on, and any later call of this listener is ignored,
            // so Unity gets one productinfo reply per query.
            private final AtomicBoolean hasResponded = new AtomicBoolean(false);

            @Override
            public void onQueryProductInfoResult(BillingResult billingResult, QueryProductDetailsResult queryProductDetailsResult) {
                if (!hasResponded.getAndSet(true)) {
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        List<ProductDetail> product = new ArrayList<>();
                        // Each product becomes a ProductDetail with title, description and id.
                        // Price and currency are filled only when a one-time offer exists, so
                        // subscription entries carry neither.
                        for (ProductDetails detail : queryProductDetailsResult.getProductDetailsList()) {
                            ProductDetail pd = new ProductDetail();
                            pd.setName(detail.getTitle());
                            pd.setDesc(detail.getDescription());
                            pd.setId(detail.getProductId());
                            if (null != detail.getOneTimePurchaseOfferDetails()) {
                                // Micros are divided by one million. A whole amount prints without
                                // decimals, so 5000000 gives "5"; otherwise two decimals are used,
                                // so 1990000 gives "1.99".
                                double priceInDouble = detail.getOneTimePurchaseOfferDetails().getPriceAmountMicros() / 1000000.;
                                if (priceInDouble == (int) priceInDouble) {
                                    pd.setPrice(String.valueOf((int) priceInDouble));
                                } else {
                                    // A fixed locale keeps the decimal point the same whatever the
                                    // device locale is.
                                    pd.setPrice(String.format(Locale.CHINA, "%.2f", priceInDouble));
                                }
                                pd.setCurrency(detail.getOneTimePurchaseOfferDetails().getPriceCurrencyCode());
                            }
                            product.add(pd);
                        }
                        prq.setRet(0);
                        prq.setData(product);
                        // Success sends the result as a JSON string, while the failure branches
                        // pass the object itself.
                        DALREMEX.getInstance().sendCB2Unity("papersdk://api/pay/productinfo", JSON.toJSONString(prq));
                    } else if (BillingClient.BillingResponseCode.SERVICE_DISCONNECTED == billingResult.getResponseCode()) {
                        prq.setRet(RetCode.GOOGLE_PLAY_SERVICE_DISCONNECTED.code);
                        prq.setMsg(RetCode.GOOGLE_PLAY_SERVICE_DISCONNECTED.msg);
                        DALREMEX.getInstance().sendCB2Unity("papersdk://api/pay/productinfo", prq);
                    } else {
                        prq.setRet(-1);
                        // Other failures use ret -1, with the numeric billing response code as the
                        // message.
                        prq.setMsg(String.valueOf(billingResult.getResponseCode()));
                        DALREMEX.getInstance().sendCB2Unity("papersdk://api/pay/productinfo", prq);
                    }
                }
            }
        });
    }

    /**
     * Set and registered with GooglePay by the first initGooglePay call. Later calls see it
     * non-null and do not register it again.
     */
    private static volatile PurchasesUpdatedListener sPurchasesUpdatedListener;

    private static void initGooglePay() {
        if (sPurchasesUpdatedListener == null) {
            sPurchasesUpdatedListener = new PurchasesUpdatedListener() {
                @Override
                public void onPurchasesUpdated(@NonNull BillingResult billingResult, @androidx.annotation.Nullable List<com.android.billingclient.api.Purchase> list) {
                    PGLog.d("onPurchasesUpdated: " + billingResult.getResponseCode());
                    // Every update, whatever its response code, goes to recoverOrder, which
                    // ignores a null or empty list.
                    recoverOrder(list);
                }
            };
            GooglePay.getInstance().setPurchasesUpdatedListener(sPurchasesUpdatedListener);
        }
    }

    /**
     * Each purchase starts delivery at attempt 0. Purchases are delivered independently, so one
     * failing does not stop the rest.
     */
    public static void recoverOrder(List<Purchase> purchase) {
        if (purchase == null || purchase.isEmpty()) {
            PGLog.d("recoverOrder: list is null");
            return;
        }
        for (Purchase purchase1 : purchase) {
            deliver(purchase1, 0);
        }
    }


    /**
     * Posts the purchase to the server deliver API, and retries 3000 ms later on a request error
     * or on a failed result other than 1303. With getRetryTimes returning 3, attempts run with
     * count 0 to 3, and count 4 logs failure (2, -1) and stops. That makes getRetryTimes + 1
     * requests in all.
     */
    private static void deliver(final Purchase purchase, final int count) {
        PGLog.d("delivering  count = " + count);
        // Read on every attempt, so a change between retries takes effect on the next check.
        final int maxCount = DALREMEX.getInstance().getRetryTimes();
        if (purchase == null || purchase.getAccountIdentifiers() == null) {
            PGLog.d("purchase data error");
            return;
        }
        final String orderId = purchase.getAccountIdentifiers().getObfuscatedProfileId();
        if (count > maxCount) {
            PCAnalyse.getInstance().sendChargeTLog(getTlogData(orderId), 2, -1);
            PGLog.d("发货失败");
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("orderID", orderId);
        params.put("platform", DALREMEX.getInstance().getChannel());
        params.put("chargeType", PayHelper.getChargeType());
        // Only the first SKU is sent, and an empty SKU list sends an empty productID.
        List<String> stringList = purchase.getSkus();
        params.put("productID", stringList.isEmpty() ? "" : stringList.get(0));
        JSONObject json = new JSONObject();
        json.put("sign", purchase.getSignature());
        json.put("purchaseInfo", purchase.getOriginalJson());
        params.put("extdetail", json.toJSONString());
        SimpleRequestPoster.commit(RetrofitClient.create(ChargeApi.class).deliver(params), new Consumer<BaseSvrResult>() {
            @Override
            public void accept(BaseSvrResult paperTotpSvrResult) throws Exception {
                // The server ret is logged with value 2 before any branching, so every answered
                // attempt leaves a log entry.
                PCAnalyse.getInstance().sendChargeTLog(getTlogData(orderId), 2, paperTotpSvrResult.getRet());
                if (paperTotpSvrResult.isSuccess()) {
                    consumePurchase(purchase);
                } else {
                    // Ret 1303 leads to consumption just as success does. Any other failure
                    // schedules the next attempt.
                    if (paperTotpSvrResult.getRet() == 1303) {
                        consumePurchase(purchase);
                    } else {
                        // Each retry re-enters deliver with count + 1, so the maxCount check ends
                        // the loop.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                deliver(purchase, count + 1);
                            }
                        }, 3000);
                    }
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                PGLog.d("deliver failed = " + throwable.getMessage());
                // Request errors retry the same way as a failed server result, but leave no charge
                // log for that attempt.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        deliver(purchase, count + 1);

                    }
                }, 3000);

            }
        });

    }

    /**
     * Returns mEntity when its order id matches. Otherwise it builds a ChargeEntity holding only
     * the order id and an empty PayData. TextUtils.equals also treats two null ids as a match.
     */
    private static ChargeEntity getTlogData(String orderId) {
        ChargeEntity entity;
        if (mEntity != null && TextUtils.equals(orderId, mEntity.getOrderInfo().getOrderId())) {
            entity = mEntity;
        } else {//恢复发货的情况
            OrderInfo oderInfo = new OrderInfo();
            oderInfo.setOrderId(orderId);
            entity = new ChargeEntity();
            entity.setOrderInfo(oderInfo);
            entity.setPaydata(new PayData());
        }
        return entity;
    }

    /**
     * Reached only from deliver after server success or ret 1303. The outcome is logged with value
     * 100 and the billing code, and is neither retried nor reported to Unity.
     */
    private static void consumePurchase(final com.android.billingclient.api.Purchase purchase) {
        if (purchase == null || purchase.getAccountIdentifiers() == null) {
            PGLog.d("purchase data error");
            return;
        }
        final String orderId = purchase.getAccountIdentifiers().getObfuscatedProfileId();
        GFApi.consumeProduct(purchase, new IConsumeProductListener() {
            @Override
            public void onConsumeProductFinished(BillingResult billingResult) {
                PCAnalyse.getInstance().sendChargeTLog(getTlogData(orderId), 100, billingResult.getResponseCode());
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    PGLog.d("消耗成功了:" + purchase.getAccountIdentifiers().getObfuscatedProfileId());
                } else {
                    PGLog.d("消耗失败了:" + purchase.getAccountIdentifiers().getObfuscatedProfileId());
                }
            }
        });
    }

    /**
     * LOGIN and NORMAL_ACCOUNT_BIND_THIRD parse userId from the auth json and keep the raw json as
     * extra. BIND and UNBIND pass the raw json unparsed. Any other mOpType value does nothing.
     */
    private static void handleAuthSuccess(String json) {
        PGLog.d("handle success  optype = " + mOpType);
        switch (mOpType) {
            case OpType.LOGIN:
                JSONObject jo = JSON.parseObject(json);
                LoginEntity entity = new LoginEntity();
                entity.setExtra(json);
                entity.setUserId(jo.getString("userId"));
                // ge includes 1.7.7 itself, but the account-type check uses gt, so SDK 1.8.9
                // itself gets a token and no account type.
                if (SdkVersion.ge("1.7.7")) {
                    entity.setToken(jo.getString("token"));
                }
                if (SdkVersion.gt("1.8.9")) {
                    entity.setAccountType(mLoginType);
                }
                PCUser.getInstance().thirdPartyLoginAuth(entity);
                break;
            case OpType.BIND:
                PCUser.getInstance().guestBindTp(json);
                break;
            case OpType.UNBIND:
                PCUser.getInstance().guestUnbindTp(json);
                break;
            case OpType.NORMAL_ACCOUNT_BIND_THIRD:
                JSONObject jsonObject = JSON.parseObject(json);
                LoginEntity loginEntity = new LoginEntity();
                loginEntity.setExtra(json);
                loginEntity.setUserId(jsonObject.getString("userId"));
                if (SdkVersion.ge("1.7.7")) {
                    loginEntity.setToken(jsonObject.getString("token"));
                }
                if (SdkVersion.gt("1.8.9")) {
                    loginEntity.setAccountType(mLoginType);
                }
                PCUser.getInstance().normalAccountBindThird(loginEntity);

                break;
            default:
                break;
        }
    }

    /**
     * Each operation reports ret -1 with the message to its own route. Only LOGIN also sends a
     * router report, and only above SDK 1.8.9. Any other mOpType reports nothing.
     */
    private static void handleAuthFail(String msg) {
        switch (mOpType) {
            case OpType.LOGIN:
                DALREMEX.getInstance().sendCB2Unity("papersdk://api/account/login", new BaseResult(-1, msg));
                if (SdkVersion.gt("1.8.9")) {
                    PCAnalyse.getInstance().routerReport("Login", "fail", msg, mLoginType, 4);
                }
                break;
            case OpType.BIND:
                DALREMEX.getInstance().sendCB2Unity("papersdk://api/account/bind/papertotp", new BaseResult(-1, msg));
                break;
            case OpType.UNBIND:
                DALREMEX.getInstance().sendCB2Unity("papersdk://api/account/bind/unbindtp", new BaseResult(-1, msg));
                break;
            case OpType.NORMAL_ACCOUNT_BIND_THIRD:
                DALREMEX.getInstance().sendCB2Unity("papersdk://api/account/bind/tothird", new BaseResult(-1, msg));
                break;
        }
    }

    /**
     * Cancel mirrors failure with ret -2 and an empty message, and the login report gives "cancel"
     * as its reason.
     */
    private static void handleAuthCancel() {
        switch (mOpType) {
            case OpType.LOGIN:
                DALREMEX.getInstance().sendCB2Unity("papersdk://api/account/login", new BaseResult(-2, ""));
                if (SdkVersion.gt("1.8.9")) {
                    PCAnalyse.getInstance().routerReport("Login", "fail", "cancel", mLoginType, 4);
                }
                break;
            case OpType.BIND:
                DALREMEX.getInstance().sendCB2Unity("papersdk://api/account/bind/papertotp", new BaseResult(-2, ""));
                break;
            case OpType.UNBIND:
                DALREMEX.getInstance().sendCB2Unity("papersdk://api/account/bind/unbindtp", new BaseResult(-2, ""));
                break;
            case OpType.NORMAL_ACCOUNT_BIND_THIRD:
                DALREMEX.getInstance().sendCB2Unity("papersdk://api/account/bind/tothird", new BaseResult(-2, ""));
                break;
        }
    }

    /**
     * When the data type is 3, initResult must already be set, because its ret is read. A
     * successful init then registers the purchases listener and checks for unconsumed purchases.
     * Every call, of any type, replies success to Unity.
     */
    public static void submitExtraData(GameData gameData) {
        if (3 == gameData.getDataType() && initResult.getRet() == 0) {
            initGooglePay();
            checkUnconsume();
        }
        DALREMEX.getInstance().sendCB2Unity("papersdk://api/account/submitdata", new BaseResult(0, "success"));
    }

}
