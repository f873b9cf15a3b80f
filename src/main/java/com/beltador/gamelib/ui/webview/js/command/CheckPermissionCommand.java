/*
 * Answers the page's query about permission status. The JSON args carry either one permission or a
 * permissionList, and the alias notification is mapped to POST_NOTIFICATIONS in both. A single
 * permission is looked up through PermissionInfoUtils, a list is checked through
 * PermissionProcessor.checkPermission, and the result is sent back as data under the request id.
 */
package com.beltador.gamelib.ui.webview.js.command;

import android.Manifest;
import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.beltador.gamelib.model.bean.PermissionInfo;
import com.beltador.gamelib.permission.CheckPermissionMultiResult;
import com.beltador.gamelib.permission.ICheckPermissionMultiCallback;
import com.beltador.gamelib.permission.IGetPermissionInfoCallback;
import com.beltador.gamelib.permission.PermissionInfoUtils;
import com.beltador.gamelib.permission.PermissionProcessor;
import com.beltador.gamelib.ui.webview.IJsBridge;
import com.beltador.gamelib.ui.webview.JSCallbackBean;
import com.beltador.gamelib.ui.webview.js.JsParameter;

import java.util.ArrayList;
import java.util.List;

public class CheckPermissionCommand extends BaseJsCommand {

    @Override
    public void execute(Context context, IJsBridge bridge, JsParameter jsParameter) {
        JSONObject jsonObject = JSON.parseObject(jsParameter.getArgs());
        String permission = jsonObject.getString("permission");
        JSONArray permissionListArray = jsonObject.getJSONArray("permissionList");
        List<String> permissionList = new ArrayList<>();
        if (permissionListArray != null) {
            for (int i = 0; i < permissionListArray.size(); ++i) {
                String s = permissionListArray.getString(i);
                // Each list entry equal to notification becomes POST_NOTIFICATIONS; every other
                // entry is passed through unchanged.
                if ("notification".equals(s)) s = Manifest.permission.POST_NOTIFICATIONS;
                permissionList.add(s);
            }
        }
        JSCallbackBean bean = new JSCallbackBean(jsParameter.getId());
        // When neither field is given, the page gets ret -4 with no data.
        if (TextUtils.isEmpty(permission) && permissionList.isEmpty()) {
            bean.setRet(-4);
            bridge.sendToWeb(bean);
            return;
        }
        if ("notification".equals(permission)) permission = Manifest.permission.POST_NOTIFICATIONS;
        // A non-empty single permission takes precedence, and the list is read only when
        // permission is absent, so a request that carries both fields checks only permission.
        if (!TextUtils.isEmpty(permission)) {
            // The result arrives asynchronously, so the same bean is filled and sent from inside
            // the callback.
            PermissionInfoUtils.getPermissionInfo(permission, new IGetPermissionInfoCallback() {
                @Override
                public void result(PermissionInfo info) {
                    bean.setData(info);
                    bridge.sendToWeb(bean);
                }
            });
        } else if (!permissionList.isEmpty()) {
            PermissionProcessor.checkPermission(0, permissionList, new ICheckPermissionMultiCallback() {
                @Override
                public void callback(CheckPermissionMultiResult result) {
                    bean.setData(result);
                    bridge.sendToWeb(bean);
                }
            });
        }
    }
}
