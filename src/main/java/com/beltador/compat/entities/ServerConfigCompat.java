/*
 * Data holder for server configuration, read and written through fastjson, that adds logging,
 * tracking and reporting switches to ServerConfig. Each field's JSONField name gives its JSON key.
 * The field initializers supply the values kept when a key is absent. The checkpoint value is a
 * bit set, and two helpers decode it.
 */
package com.beltador.compat.entities;

import com.alibaba.fastjson.annotation.JSONField;
import com.beltador.gamelib.model.adapter.Bool2IntSerializer;
import com.beltador.gamelib.model.adapter.Int2BoolDeSerializer;
import com.beltador.gamelib.model.bean.ServerConfig;

public class ServerConfigCompat extends ServerConfig {


    /**
     * Overrides the parent's accessors so this field and its default of 360 back the refresh
     * countdown for this class.
     */
    @JSONField(name = "refreshTokenCountdown")
    private long refreshTokenCountdown = 360;

    @Override
    public long getRefreshTokenCountdown() {
        return refreshTokenCountdown;
    }

    @Override
    public void setRefreshTokenCountdown(long refreshTokenCountdown) {
        this.refreshTokenCountdown = refreshTokenCountdown;
    }

    /**
     * The custom serializer and deserializer convert this value between the boolean field and its
     * JSON form.
     */
    @JSONField(name = "ali_log_switch",
            serializeUsing = Bool2IntSerializer.class, deserializeUsing = Int2BoolDeSerializer.class)
    private boolean aliLogOpen;

    public boolean isAliLogOpen() {
        return aliLogOpen;
    }

    public void setAliLogOpen(boolean aliLogOpen) {
        this.aliLogOpen = aliLogOpen;
    }

    @JSONField(name = "trackingio_switch")
    private TrackingConfig[] trackingConfigs;

    public TrackingConfig[] getTrackingConfigs() {
        return trackingConfigs;
    }

    public void setTrackingConfigs(TrackingConfig[] trackingConfigs) {
        this.trackingConfigs = trackingConfigs;
    }

    /**
     * Bit set read by the two checkpoint helpers: the default 3 has both the 0x0001 and 0x0002
     * bits set, so both checkpoints start enabled; a value of 2 enables only checkpoint 3.
     */
    @JSONField(name = "ali_log_checkpoint")
    private int aliLogCheckPoint = 3;

    public int getAliLogCheckPoint() {
        return aliLogCheckPoint;
    }

    public void setAliLogCheckPoint(int aliLogCheckPoint) {
        this.aliLogCheckPoint = aliLogCheckPoint;
    }

    private static final int ALIYUN_CHECK_POINT_2 = 0x0001;
    private static final int ALIYUN_CHECK_POINT_3 = 0x0002;

    public boolean isEnableCheckPoint2() {
        return (aliLogCheckPoint & ALIYUN_CHECK_POINT_2) != 0;
    }

    public boolean isEnableCheckPoint3() {
        return (aliLogCheckPoint & ALIYUN_CHECK_POINT_3) != 0;
    }

    /**
     * Kept as an int rather than a boolean, with a default of 1 when the key is missing.
     */
    @JSONField(name = "enableReportRequest")
    private int enableReportRequest = 1;

    public int getEnableReportRequest() {
        return enableReportRequest;
    }

    public void setEnableReportRequest(int enableReportRequest) {
        this.enableReportRequest = enableReportRequest;
    }

    @JSONField(name = "enableReportCancel")
    private int enableReportCancel = 1;
    public int getEnableReportCancel() {
        return enableReportCancel;
    }
    public void setEnableReportCancel(int enableReportCancel) {
        this.enableReportCancel = enableReportCancel;
    }

}
