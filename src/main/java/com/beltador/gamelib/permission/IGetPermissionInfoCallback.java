package com.beltador.gamelib.permission;

import com.beltador.gamelib.model.bean.PermissionInfo;

/**
 * Receives the state of one permission (see PermissionInfoUtils).
 */
public interface IGetPermissionInfoCallback {
    void result(PermissionInfo info);
}
