/*
 * Receives the finished CheckPermissionMultiResult from PermissionProcessor's list-based
 * checkPermission.
 */
package com.beltador.gamelib.permission;

/**
 * 多权限查询异步回调
 */
public interface ICheckPermissionMultiCallback {
    void callback(CheckPermissionMultiResult result);
}
