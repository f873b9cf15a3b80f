package com.beltador.gamelib.permission;

/**
 * 单权限申请异步回调
 * code=0 granted, -1 denied, -2 no answer from Android, -16 permission not supported
 */
public interface IPermissionGrantCallback {
    void result(int code);
}
