package com.beltador.gamelib.permission;

import com.beltador.gamelib.model.bean.PermissionInfo;

/**
 * Permission state for the web pages and image saving, taking the supported-permission config
 * and its fallbacks into account (see PermissionProcessor.checkPermission).
 */
public class PermissionInfoUtils {

    /**
     * Granted gives (granted, not askable); requested before but not granted gives (not granted,
     * not askable); never requested gives (not granted, askable), as PermissionUtils does. A
     * permission that is not supported and has no fallback is neither granted nor askable.
     */
    public static void getPermissionInfo(String permission, IGetPermissionInfoCallback callback) {
        PermissionProcessor.checkPermission(permission, new ICheckPermissionCallback() {
            @Override
            public void callback(CheckPermissionResult result) {
                boolean supported = result.getRet() == 0;
                boolean granted = supported && result.getResponse() == 1;
                boolean requested = result.getIsRequested() == 1;
                PermissionInfo info = new PermissionInfo(granted, supported && !granted && !requested);
                info.setRequested(requested);
                callback.result(info);
            }
        });
    }
}
