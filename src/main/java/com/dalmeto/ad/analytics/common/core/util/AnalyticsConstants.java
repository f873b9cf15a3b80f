/*
 * Key names and status codes shared by the analytics reporting code; the nested groups hold keys
 * for login and charge payloads.
 */
package com.dalmeto.ad.analytics.common.core.util;

/**
 * 用于上报参数的key的Constant
 */
public interface AnalyticsConstants {
    /**
     * Used as the nid key in custom login events and in purchase URL parameters.
     */
    String NID = "nid";
    String ROLE_ID = "roleId";
    String PRODUCT_TYPE = "productType";
    String PRODUCT_ID = "productId";
    String PRODUCT_NAME = "productName";
    String PRODUCT_DESC = "productDesc";
    String RECHARGE_TYPE = "rechargeType";
    String CHARGE_TYPE = "chargeType";
    String ACCOUNT_TYPE = "accountType";
    String ORDER_ID = "orderId";
    /**
     * Read from purchase event JSON with exact case, unlike custom login maps whose keys are
     * lowercased first.
     */
    String AMOUNT = "amount";
    String MONEY = "money";
    String CURRENCY = "currency";
    //注册
    String EVENT_STATUS_REGISTER = "1";
    //登录
    String EVENT_STATUS_LOGIN = "2";

    interface PaperLogin {

        String EVENT_ID = "eventId";
        String EVENT_VALUE1 = "eventValue1";

        String EVENT_VALUE2 = "eventValue2";
        String EVENT_VALUE3 = "eventValue3";

    }

    /**
     * Charge payload keys; OPEN_ID shares the "nid" value with the top-level NID, and ORDER_ID,
     * ROLE_ID, PRODUCT_ID and CHARGE_TYPE repeat top-level values.
     */
    interface PaperCharge {

        /**
         * 订单号
         */
        String ORDER_ID = "orderId";
        /**
         * 渠道订单号
         */
        String CHANNEL_ORDER_ID = "channelOrderId";
        /**
         * code
         */
        String CODE = "code";
        /**
         * nid
         */
        String OPEN_ID = "nid";
        /**
         * 游戏角色ID
         */
        String ROLE_ID = "roleId";
        /**
         * 充值金额
         */
        String PRICE = "price";
        /**
         * 计费状态
         */
        String CHARGE_STATE = "chargeState";
        String CHARGE_TYPE = "chargeType";
        /**
         * 子平台ID
         */
        String SUB_PLAT_ID = "subPlatId";
        /**
         * 游戏账号级别
         */
        String VIP_LEVEL = "vipLevel";
        /**
         * 游戏区ID
         */
        String ZONE_ID = "zoneId";
        /**
         * 服务器ID
         */
        String SERVER_ID = "serverId";
        /**
         * 充值项目ID
         */
        String PRODUCT_ID = "productId";
    }
}
