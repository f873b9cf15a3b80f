/*
 * Callback that receives the billing status and the product details result of a product query.
 */
package com.beltador.oversea;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.QueryProductDetailsResult;

public interface IQueryProductInfoListener {

    void onQueryProductInfoResult(BillingResult billingResult, QueryProductDetailsResult queryProductDetailsResult);
}
