/*
 * Wraps the Play Billing client in one shared instance that connects, sells one-time in-app
 * products, looks up product details, lists owned purchases and consumes them. initPay must run
 * first because it creates mBillingClient, which every other method uses and which is null until
 * then. A purchase starts in pay, which stores the caller's listener, fetches details for the
 * product and opens the billing flow. The outcome comes back later through onPurchasesUpdated,
 * which hands it once to that stored listener and also to an optional listener set by
 * setPurchasesUpdatedListener. payWithCheckState and queryWithCheckState reconnect first when the
 * client is not connected.
 */
package com.beltador.oversea.impl.pay;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingConfigResponseListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.GetBillingConfigParams;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryProductDetailsResult;
import com.android.billingclient.api.QueryPurchasesParams;
import com.beltador.eki_library.log.PGLog;
import com.beltador.oversea.ICheckUnconsumeListener;
import com.beltador.oversea.IConsumeProductListener;
import com.beltador.oversea.IInitListener;
import com.beltador.oversea.IPayListener;
import com.beltador.oversea.IQueryProductInfoListener;
import com.beltador.oversea.UPayParams;

import java.util.ArrayList;
import java.util.List;

public class GooglePay implements PurchasesUpdatedListener {
    /**
     * Created by initPay and used by every other call; null before initPay runs.
     */
    private BillingClient mBillingClient;
    /**
     * Listener of the purchase in progress. pay sets it and onPurchasesUpdated clears it after its
     * first delivery, so a later pay replaces any earlier listener still waiting.
     */
    private IPayListener mPayListener;
    /** 全局单例 */
    private static GooglePay instance;
    /**
     * Optional second receiver of every purchase update; unlike mPayListener it is kept across
     * purchases.
     */
    private PurchasesUpdatedListener mPurchasesUpdatedListener;

    private GooglePay() {
    }

    /**
     * Creates the shared instance on the first call and returns that same object on later calls.
     */
    public static GooglePay getInstance() {
        if (instance == null) {
            instance = new GooglePay();
        }
        return instance;
    }

    /**
     * 初始化谷歌内购
     */
    public void initPay(Context context, final IInitListener listener) {
        // This object is registered as the purchase listener, so results of launchBillingFlow
        // arrive in onPurchasesUpdated. Pending purchases are enabled for one-time products, so
        // updates can report purchases that are not yet paid.
        mBillingClient = BillingClient.newBuilder(context)
                .setListener(this)
                .enablePendingPurchases(PendingPurchasesParams.newBuilder()
                        .enableOneTimeProducts()
                        .build())
                .enableAutoServiceReconnection()
                .build();

        // Only the setup result reaches the caller. OK calls onInitSuccess, and any other code
        // calls onInitFail with a message built from the code and the debug text.
        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    // The BillingClient is ready. You can query purchases here.
                    listener.onInitSuccess();
                } else {
                    String msg = "ERROR:" + "Billing Service Setup Failed :" + "code = " + billingResult.getResponseCode() + "  msg = " + billingResult.getDebugMessage();
                    Log.d("dalremex3", msg);
                    listener.onInitFail(msg);
                }
            }

            // A disconnection after setup is not reported to the init listener.
            @Override
            public void onBillingServiceDisconnected() {
            }
        });
    }

    /**
     * 拉起google支付前，需要先判断连接状态，是否失败
     */
    public void payWithCheckState(final Activity context,
                                  final UPayParams payParams,
                                  final IPayListener listener) {
        // Any state other than CONNECTED starts a new connection and defers the payment to its
        // setup callback.
        int connectionState = mBillingClient.getConnectionState();
        if (connectionState != BillingClient.ConnectionState.CONNECTED) {
            mBillingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(BillingResult billingResult) {
                    // The payment goes ahead once setup finishes, whatever response code setup
                    // returned.
                    pay(context, payParams, listener);
                }

                @Override
                public void onBillingServiceDisconnected() {
                    PGLog.d("BillingServiceDisconnected");
                }
            });
            // Returning here keeps pay from also running at once on the unconnected client; it
            // runs only from the setup callback.
            return;
        }

        pay(context, payParams, listener);
    }

    /**
     * 拉起google支付
     *
     * @param context    上下文
     * @param payParams  支付的相关参数
     * @param listener   支付回调
     */
    private void pay(final Activity context, final UPayParams payParams, final IPayListener listener) {
        // Stored before the query so that onPurchasesUpdated can route the billing flow's result
        // back to this caller.
        mPayListener = listener; // 持有支付回调
        // 构造支付的商品信息
        List<QueryProductDetailsParams.Product> productList = new ArrayList<>();
        // A single one-time (INAPP) product is requested, keyed by the product id from payParams.
        productList.add(QueryProductDetailsParams.Product.newBuilder()
                .setProductId(payParams.getProductId())
                .setProductType(BillingClient.ProductType.INAPP)
                .build());

        QueryProductDetailsParams queryProductDetailsParams =
                QueryProductDetailsParams.newBuilder()
                        .setProductList(productList)
                        .build();

        mBillingClient.queryProductDetailsAsync(queryProductDetailsParams, new ProductDetailsResponseListener() {
            public void onProductDetailsResponse(BillingResult billingResult,
                                                 QueryProductDetailsResult productDetailsResult) {
                int responseCode = billingResult.getResponseCode();
                // A failed details query is reported straight to the listener with no purchases,
                // and no billing flow starts.
                if (responseCode != BillingClient.BillingResponseCode.OK) {
                    listener.onPayResult(billingResult, null);
                    return;
                }

                List<ProductDetails> productDetailsList = productDetailsResult.getProductDetailsList();
                // An OK response with no details means the id matched no product. The caller then
                // gets a locally built result with code -4 and a debug message instead of a Play
                // response.
                if (productDetailsList.isEmpty()) {
                    listener.onPayResult(BillingResult.newBuilder()
                            .setResponseCode(-4)
                            .setDebugMessage("invalid channelproductid")
                            .build(), null);
                } else {
                    List<BillingFlowParams.ProductDetailsParams> productDetailsParamsList = new ArrayList<>();
                    // Only the first returned ProductDetails is used, which matches the single
                    // product requested.
                    productDetailsParamsList.add(
                            BillingFlowParams.ProductDetailsParams.newBuilder()
                                    .setProductDetails(productDetailsResult.getProductDetailsList().get(0))
                                    .build()
                    );
                    BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                            .setProductDetailsParamsList(productDetailsParamsList)
                            .setObfuscatedAccountId(payParams.getRoleId())
                            .setObfuscatedProfileId(payParams.getOrderId())
                            .build();

                    // Launch the billing flow
                    mBillingClient.launchBillingFlow(context, billingFlowParams);
                }
            }

        });
    }

    /**
     * 检查未消耗的订单
     */
    public void checkUnconsume(final ICheckUnconsumeListener listener) {
        // costInMills covers only issuing the asynchronous query. The purchase list arrives later
        // in the callback, so the response time is not included.
        long startTimeInMills = System.currentTimeMillis();
        // query purchase
        mBillingClient.queryPurchasesAsync(
                QueryPurchasesParams.newBuilder()
                        .setProductType(BillingClient.ProductType.INAPP)
                        .build(),
                new PurchasesResponseListener() {
                    // Purchases are passed on as returned, whatever the result code; the
                    // BillingResult itself is not forwarded.
                    public void onQueryPurchasesResponse(
                            BillingResult billingResult, List<Purchase> purchases) {
                        listener.onCheckUnconsumeResult(purchases);
                    }
                });
        long costInMills = System.currentTimeMillis() - startTimeInMills;
        Log.d("DALREMEX", "GooglePay checkUnconsume cost: " + costInMills + "ms");
    }

    /**
     * Uses the same reconnect-then-run pattern as payWithCheckState: when not connected,
     * queryProductInfo runs from the setup callback.
     */
    public void queryWithCheckState(final List<String> moreItemSkus,
                                    final List<String> moreSubsSkus,
                                    final IQueryProductInfoListener listener) {
        int connectionState = mBillingClient.getConnectionState();
        if (connectionState != BillingClient.ConnectionState.CONNECTED) {
            mBillingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(BillingResult billingResult) {
                    queryProductInfo(moreItemSkus, moreSubsSkus, listener);
                }

                @Override
                public void onBillingServiceDisconnected() {
                    PGLog.d("BillingServiceDisconnected");
                }
            });
            return;
        }

        queryProductInfo(moreItemSkus, moreSubsSkus, listener);
    }

    /**
     * 查询商品信息
     *
     * @param moreItemSkus 一次性商品
     * @param moreSubsSkus 自动续费商品
     * @param listener     查询回调
     */
    public void queryProductInfo(List<String> moreItemSkus,
                                 List<String> moreSubsSkus, final IQueryProductInfoListener listener) {
        // Each SKU in moreItemSkus becomes an INAPP product; a null or empty list leaves
        // productList empty.
        List<QueryProductDetailsParams.Product> productList = new ArrayList<>();
        if (moreItemSkus != null && moreItemSkus.size() > 0) {
            for (String item : moreItemSkus) {
                productList.add(QueryProductDetailsParams.Product.newBuilder()
                        .setProductId(item)
                        .setProductType(BillingClient.ProductType.INAPP)
                        .build());
            }
        }

        QueryProductDetailsParams queryProductDetailsParams = QueryProductDetailsParams.newBuilder()
                .setProductList(productList)
                .build();

        mBillingClient.queryProductDetailsAsync(
                queryProductDetailsParams,
                new ProductDetailsResponseListener() {
                    public void onProductDetailsResponse(
                            BillingResult billingResult,
                            QueryProductDetailsResult queryProductDetailsResult) {
                        PGLog.d("onProductDetailsResponse  ret = " + billingResult.getResponseCode());
                        // The size is logged only on OK. The listener receives the result and
                        // details for any response code, so it must check the code itself.
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            PGLog.d("onProductDetailsResponse size = " + queryProductDetailsResult.getProductDetailsList().size());
                        }
                        listener.onQueryProductInfoResult(billingResult, queryProductDetailsResult);
                    }
                }
        );
    }

    /**
     * 消耗订单
     */
    public void consumeProduct(Purchase purchase, final IConsumeProductListener listener) {
        // Consumption is keyed by the purchase token. The callback's token string is dropped, and
        // only the BillingResult goes to the listener.
        ConsumeParams consumeParams = ConsumeParams.newBuilder()
                .setPurchaseToken(purchase.getPurchaseToken())
                .build();
        mBillingClient.consumeAsync(consumeParams, new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String s) {
                listener.onConsumeProductFinished(billingResult);
            }
        });
    }

    /**
     * 实现谷歌支付的回调接口
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        // The pay listener receives exactly one update and is then cleared, so any later update
        // reaches only mPurchasesUpdatedListener.
        if (mPayListener != null) {
            mPayListener.onPayResult(billingResult, purchases);
            mPayListener = null;
        }
        // Runs after the pay listener, for every update, including updates that arrive with no pay
        // in progress.
        if (mPurchasesUpdatedListener != null) {
            mPurchasesUpdatedListener.onPurchasesUpdated(billingResult, purchases);
        }
    }

    /**
     * Exposes the client for calls not wrapped here; returns null before initPay.
     */
    public BillingClient getBillingClient() {
        return mBillingClient;
    }

    /**
     * Requests the billing configuration with default parameters and passes the response straight
     * to the caller's listener.
     */
    public void getBillingConfig(BillingConfigResponseListener listener) {
        GetBillingConfigParams params = GetBillingConfigParams.newBuilder().build();
        mBillingClient.getBillingConfigAsync(params, listener);
    }

    /**
     * Replaces any earlier listener; passing null stops the forwarding.
     */
    public void setPurchasesUpdatedListener(PurchasesUpdatedListener purchasesUpdatedListener) {
        this.mPurchasesUpdatedListener = purchasesUpdatedListener;
    }
}
