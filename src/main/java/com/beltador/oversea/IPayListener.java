package com.beltador.oversea;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;

import java.util.List;

/**
 * Outcome of a purchase flow, as Play Billing reports it.
 */
public interface IPayListener {
    void onPayResult(BillingResult billingResult, List<Purchase> purchases);
}
