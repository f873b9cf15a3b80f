/*
 * Answer of a single permission check, read by PermissionInfoUtils: ret 0 means the permission is
 * supported, and only then does response tell whether it is held.
 */
package com.beltador.gamelib.permission;

import com.alibaba.fastjson.annotation.JSONField;
import com.beltador.gamelib.model.bean.result.BaseResult;

/**
 * 单权限查询结果: response 1 held / 0 not held, isRequested 1 or 0, with the SDK levels.
 */
public class CheckPermissionResult extends BaseResult {
    /**
     * Each JSONField fixes the JSON key to the field's name, however the accessors are named.
     */
    @JSONField(name = "androidOsSdkInt")
    private int androidOsSdkInt;
    @JSONField(name = "androidTargetSdkVersion")
    private int androidTargetSdkVersion;
    /**
     * Kept as an int, not a boolean: 1 means asked for before, 0 not, and readers compare it with
     * 1.
     */
    @JSONField(name = "isRequested")
    private int isRequested;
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
