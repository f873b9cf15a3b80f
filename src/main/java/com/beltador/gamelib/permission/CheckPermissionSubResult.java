/*
 * Per-permission check entry: response 1 granted, 0 not granted, -16 unsupported; isRequested 1 if
 * requested before.
 */
package com.beltador.gamelib.permission;

import com.alibaba.fastjson.annotation.JSONField;

// 多权限subResult
public class CheckPermissionSubResult {
    @JSONField(name = "isRequested")
    public int isRequested;
    @JSONField(name = "permission")
    public String permission;
    @JSONField(name = "response")
    public int response;
}
