/*
 * Gives each consent outcome a numeric ret and a text msg; fromCmpError turns a consent-layer
 * CmpError into one of these constants.
 */
package com.dalmeto.cmp.entity;

import net.consentmanager.sdk.common.CmpError;

/**
 * Outcome of the consent layer as reported in cmpRet and cmpMsg.
 */
public enum CmpResult {
    CMPSuccess(0, "success"),
    CMPReject(1, "reject"),
    NotOpen(2, "not open"),
    NetworkError(3, "network error"),
    TimeoutError(4, "timeout"),
    UnknownError(-1, "unknown error");

    public final int ret;
    public final String msg;

    CmpResult(int ret, String msg) {
        this.ret = ret;
        this.msg = msg;
    }

    /**
     * Compares by identity against the singleton INSTANCE objects, so any other error, null
     * included, gives UnknownError.
     */
    public static CmpResult fromCmpError(CmpError cmpError) {
        if (cmpError == CmpError.NetworkError.INSTANCE) {
            return NetworkError;
        }
        if (cmpError == CmpError.TimeoutError.INSTANCE) {
            return TimeoutError;
        }
        return UnknownError;
    }
}
