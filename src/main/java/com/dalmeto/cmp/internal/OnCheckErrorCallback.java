package com.dalmeto.cmp.internal;

import net.consentmanager.sdk.common.CmpError;

/**
 * Told when the consent check request fails.
 */
public interface OnCheckErrorCallback {
    void onCheckError(CmpError cmpError, String msg);
}
