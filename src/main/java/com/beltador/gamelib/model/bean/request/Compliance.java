/*
 * Holds the Android OS and target SDK levels, a permission name, a rationale and a grant flag, on
 * top of the BaseResult fields. Its fastjson annotations decide which of these go into the JSON it
 * writes.
 */
package com.beltador.gamelib.model.bean.request;

import com.alibaba.fastjson.annotation.JSONField;
import com.beltador.gamelib.model.adapter.Bool2IntSerializer;
import com.beltador.gamelib.model.bean.result.BaseResult;

public class Compliance extends BaseResult {

    /**
     * The key is spelled out here, but it matches the field name, so renaming the field keeps the
     * JSON key unchanged.
     */
    @JSONField(name = "androidOsSdkInt")
    public int androidOsSdkInt;
    @JSONField(name = "androidTargetSdkVersion")
    public int androidTargetSdkVersion;
    /**
     * serialize = false keeps closeTransformPolicy out of the JSON output, but the field can still
     * be set and read in Java.
     */
    @JSONField(serialize = false)
    public int closeTransformPolicy;
    /**权限是否授予 */
    @JSONField(name = "response", serializeUsing = Bool2IntSerializer.class)
    public boolean granted;
    /**
     * permission and rationale are also left out of the output. Of this class's own fields, only
     * the two SDK levels and the grant flag are written.
     */
    @JSONField(serialize = false)
    public String permission;
    @JSONField(serialize = false)
    public String rationale;

    public int getAndroidOsSdkInt() {
        return androidOsSdkInt;
    }

    public int getAndroidTargetSdkVersion() {
        return androidTargetSdkVersion;
    }

    public int getCloseTransformPolicy() {
        return closeTransformPolicy;
    }

    public String getPermission() {
        return permission;
    }

    public String getRationale() {
        return rationale;
    }

    public boolean isGranted() {
        return granted;
    }

    public void setAndroidOsSdkInt(int androidOsSdkInt) {
        this.androidOsSdkInt = androidOsSdkInt;
    }

    public void setAndroidTargetSdkVersion(int androidTargetSdkVersion) {
        this.androidTargetSdkVersion = androidTargetSdkVersion;
    }

    public void setCloseTransformPolicy(int closeTransformPolicy) {
        this.closeTransformPolicy = closeTransformPolicy;
    }

    /**
     * The grant flag is written under the key response, not granted, and converted through
     * Bool2IntSerializer.
     */
    public void setGranted(boolean granted) {
        this.granted = granted;
    }

    public void setPermission(String permission) {
        this.permission = permission;
    }

    public void setRationale(String rationale) {
        this.rationale = rationale;
    }
}
