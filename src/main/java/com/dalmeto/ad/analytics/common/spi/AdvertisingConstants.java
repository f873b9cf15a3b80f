package com.dalmeto.ad.analytics.common.spi;

/**
 * 广告业务常量
 *
 */
public interface AdvertisingConstants {

    /**
     * 广告子渠道id对应的key
     */
    String KEY_AD_SUB_CHANNEL_ID = "adsubchannelid";
}
