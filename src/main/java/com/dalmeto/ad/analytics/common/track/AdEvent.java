/*
 * Enumerates the ad pipeline milestones that AdEventReporter sends: SDK init, device fingerprint,
 * Shumei, DOID, AF id and auto-login. Each constant pairs the event name passed to IAdEventReport
 * with a numeric sequence id.
 */
package com.dalmeto.ad.analytics.common.track;

/**
 * 广告相关事件
 */
public enum AdEvent {

    /**
     * Sequence ids count down from 10000 and no two are equal, but declaration order does not sort
     * them: SHUMEI_FAILURE carries 9975, between SHUMEI_SUCCESS at 9990 and SHUMEI_TIMEOUT at
     * 9989, and 9993, 9988 and 9987 are not used.
     */
    SDK_INIT("sdk_init", 10000),
    DEVICE_FP_REQUEST("device_fp_request", 9999),
    SHUMEI_REQUEST("shumei_request", 9998),
    DEVICE_FP_SUCCESS("server_config_success", 9997),
    DEVICE_FP_FAILURE("sever_call_failure", 9996),
    DEVICE_FP_TIMEOUT("sever_callback_timeout", 9995),
    SDK_INIT_SUCCESS("sdk_init_success", 9994),
    LOGIN_START("autologin_start", 9992),
    LOGIN_SUCCESS("autologin_success", 9991),
    SHUMEI_SUCCESS("shumei_success", 9990),
    SHUMEI_FAILURE("shumei_fail", 9975),
    SHUMEI_TIMEOUT("shumei_timeout", 9989),
    DOID_REQUEST("doid_request", 9986),
    DOID_SUCCESS("doid_success", 9985),
    DOID_TIMEOUT("doid_timeout", 9984),
    DOID_FAILURE("doid_fail", 9983),
    DOID_LOCAL_GENERATE("doid_local_generate", 9982),
    AF_INIT_START("af_init_start", 9981),
    AF_INIT_FAILURE("af_init_fail", 9980),
    AF_ID_START("af_id_start", 9979),
    AF_ID_SUCCESS("af_id_success", 9978),
    AF_ID_TIMEOUT("af_id_timeout", 9977),
    AF_ID_FAILURE("af_id_fail", 9976);

    private String eventName;

    private int seqId;

    AdEvent(String eventName, int seqId) {
        this.eventName = eventName;
        this.seqId = seqId;
    }

    public String getEventName() {
        return eventName;
    }

    public int getSeqId() {
        return seqId;
    }
}
