package com.beltador.oversea;

import com.android.billingclient.api.Purchase;

import java.util.List;

/**
 * The purchases still owned and not consumed.
 */
public interface ICheckUnconsumeListener {
    void onCheckUnconsumeResult(List<Purchase> purchases);
}
