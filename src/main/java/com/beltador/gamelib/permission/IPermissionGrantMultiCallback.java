package com.beltador.gamelib.permission;

/**
 * 多权限申请异步回调
 * @param code
 * code=-16 权限申请不支持
 * code=-2 安卓权限申请无响应
 * code=0  权限申请完成，结果见grantResults
 */
public interface IPermissionGrantMultiCallback {
    /**
     * On -16 and -2 both arrays are null. On 0 the two arrays are parallel.
     */
    void result(int code, String[] permissions, int[] grantResults);
}
