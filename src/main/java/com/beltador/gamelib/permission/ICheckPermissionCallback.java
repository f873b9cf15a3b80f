/*
 * Receives the outcome of one asynchronous permission check.
 */
package com.beltador.gamelib.permission;

/**
 * 单权限查询异步回调
 */
public interface ICheckPermissionCallback {
    void callback(CheckPermissionResult result);
}
