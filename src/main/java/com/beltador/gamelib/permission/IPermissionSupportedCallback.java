package com.beltador.gamelib.permission;

/**
 * Answer of PermissionApiUtil.isSupported once the supported-permission config is loaded.
 */
public interface IPermissionSupportedCallback {
    void isSupported(boolean result);
}
