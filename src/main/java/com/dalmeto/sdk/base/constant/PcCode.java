package com.dalmeto.sdk.base.constant;

/**
 * Result codes:
 * 0 for success;
 * negative numbers for failures;
 * positive numbers for special states.
 */
public @interface PcCode {
    // BEGIN SPECIAL
    /**
     * login token expired
     */
    int TOKEN_EXPIRED = 1013;
    /**
     * refresh client config
     */
    int REFRESH_CLIENT_CONFIG = 2201;
    // END SPECIAL
    // BEGIN COMMON

    int NORMAL_SUCCESS = 0;

    /**
     * The number alone identifies each outcome, so a new code needs a value not used in any block.
     * The sign carries the class: 0 is success, negatives are failures (lowest used is -16),
     * positives are special states.
     */
    int NORMAL_FAILED = -1;

    int NORMAL_CANCEL = -2;

    int NORMAL_UNINSTALL = -3;

    int NORMAL_PARAM_ERROR = -4;
    // END COMMON

    // BEGIN SPECIAL
    /**
     * guest not SUPPORTED
     */

    int NO_GUEST = -5;
    /**
     * account has already logged in
     */

    int ACCOUNT_HAS_LOGED_IN = -6;
    /**
     * account can be taken over
     */

    int ACCOUNT_CAN_TAKEOVER = -7;
    /**
     * account has been taken over
     */

    int ACCOUNT_BEEN_TAKEOVER = -8;
    /**
     * method not supported
     */

    int METHODS_NOT_SUPPORT = -9;
    /**
     * anti addiction, charge limit
     */

    int ANTI_ADDICTION_CHARGE_FAILED = -10;
    // END SPECIAL
    //BEGIN COMMON
    /**
     * anti addiction, is guest, not support
     */

    int ANTI_ADDICTION_GUEST_FAILED = -11;
    /**
     * network error
     */

    int NETWORK_ERROR = -12;
    /**
     * network timeout
     */

    int NETWORK_TIMEOUT = -13;
    /**
     * sdk uninitialized
     */

    int UNINITIALIZED = -14;
    // END COMMON

    // BEGIN SPECIAL
    /**
     * SDK未正确配置参数时
     */

    int KEY_UNCONFIGURAED = -15;
    /**
     * permission unsupported
     */

    int PERMISSION_UNSUPPORTED = -16;
    // END SPECIAL
}
