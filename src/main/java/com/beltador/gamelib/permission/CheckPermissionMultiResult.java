/*
 * Carries the outcome of a multi-permission check: fastjson writes each field under the JSON key
 * named in its annotation, and the ret and msg inherited from BaseResult carry the overall status.
 * PermissionProcessor's list-based checkPermission fills ret, msg and the per-permission list,
 * then passes the object to an ICheckPermissionMultiCallback.
 */
package com.beltador.gamelib.permission;

import com.alibaba.fastjson.annotation.JSONField;
import com.beltador.gamelib.model.bean.result.BaseResult;

import java.util.List;

/**
 * 获取多权限请求结果接口回调 结果类
 */
public class CheckPermissionMultiResult extends BaseResult {
    /**
     * Device API level, stored as an int so it serializes as a JSON number.
     */
    @JSONField(name = "androidOsSdkInt")
    private int androidOsSdkInt;
    @JSONField(name = "androidTargetSdkVersion")
    private int androidTargetSdkVersion;

    @JSONField(name = "isRequested")
    private int isRequested;

    /**
     * One entry per checked permission, in input order; it stays null when the check stops early
     * with ret -16.
     */
    @JSONField(name = "multiPermissionResults")
    public List<CheckPermissionSubResult> multiPermissionResults;
    @JSONField(name = "response")
    private int response;

    public int getAndroidOsSdkInt() {
        return androidOsSdkInt;
    }

    public int getAndroidTargetSdkVersion() {
        return androidTargetSdkVersion;
    }

    public int getIsRequested() {
        return isRequested;
    }

    public int getResponse() {
        return response;
    }

    public void setAndroidOsSdkInt(int androidOsSdkInt) {
        this.androidOsSdkInt = androidOsSdkInt;
    }

    public void setAndroidTargetSdkVersion(int androidTargetSdkVersion) {
        this.androidTargetSdkVersion = androidTargetSdkVersion;
    }

    public void setIsRequested(int isRequested) {
        this.isRequested = isRequested;
    }

    public void setResponse(int response) {
        this.response = response;
    }
}
