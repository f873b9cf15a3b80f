/*
 * Turns a JSON request from the Unity side into an Android runtime permission request and sends
 * the outcome back under the same path. requestPermission builds the permission list and registers
 * a one-shot lifecycle listener on the DALREMEX singleton. Only after that does it start the
 * request, so the listener is already in place when the result arrives.
 */
package com.beltador.gamelib.permission;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.beltador.eki_library.log.PGLog;
import com.beltador.gamelib.DALREMEX;
import com.beltador.gamelib.callback.CommonActivityLifecycleListener;
import com.beltador.gamelib.utils.ParseTypeUtils;
import com.beltador.gamelib.utils.PermissionUtils;
import com.beltador.gamelib.utils.Results;

/**
 * desc   : 权限路由器
 */
public class PermissionRouter {

    public static void requestPermission(final String path, String params) {
        final String[] permissionArray;
        // params must be valid JSON; a "permissionArray" key takes precedence over a single
        // "permission" field.
        JSONObject paramsJson = JSON.parseObject(params);
        if (paramsJson.containsKey("permissionArray")) {
            JSONArray array = paramsJson.getJSONArray("permissionArray");
            permissionArray = array.toArray(new String[]{});
            PGLog.d(JSON.toJSONString(permissionArray));
        } else {
            // This branch always yields length 1, even when the field is absent, so the length
            // check below can only fail for an empty "permissionArray".
            permissionArray = new String[]{ParseTypeUtils.getString(paramsJson, "permission")};
        }
        if (permissionArray.length < 1) {
            DALREMEX.getInstance().sendCB2Unity(path, Results.defaultError(-4, "params error"));
            return;
        }
        DALREMEX.getInstance().addActivityLifeCycleListener(new CommonActivityLifecycleListener() {
            @Override
            public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
                // Removed on the first result it sees, so later permission results are not
                // reported to this path again.
                DALREMEX.getInstance().removeActivityLifeCycleListener(this);

                if (permissions.length > 0) {
                    JSONObject json = new JSONObject();
                    // ret is 0 when handlePermissionResult reports success and -1 otherwise; msg
                    // carries only the first permission name, even when several were requested.
                    json.put("ret",
                            PermissionUtils.handlePermissionResult(requestCode, permissions, grantResults) ?
                                    0 : -1);
                    json.put("msg", permissions[0]);
                    DALREMEX.getInstance().sendCB2Unity(path, json.toJSONString());
                } else {
                    // An empty permissions array is reported as a cancel with code -2.
                    DALREMEX.getInstance().sendCB2Unity(path, Results.defaultError(-2, "cancel"));
                }
            }
        });
        // Must stay after the listener registration above, or the result could arrive with no
        // listener to report it.
        PermissionUtils.requestPermission(DALREMEX.getInstance().getActivity(), permissionArray);
    }

}
