/*
 * Requests Android permissions for the page and reports the outcome under the request id. The args
 * are read as in CheckPermissionCommand: one permission or a permissionList, with notification
 * mapped to POST_NOTIFICATIONS, and ret -4 when both are missing. A single permission is looked up
 * first and is requested only when it is neither granted nor refused for asking; after the request
 * its info is looked up again and sent. A list is requested in one call and answered with
 * per-permission results plus SDK versions.
 */
package com.beltador.gamelib.ui.webview.js.command;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.beltador.gamelib.DALREMEX;
import com.beltador.gamelib.R;
import com.beltador.gamelib.model.bean.PermissionInfo;
import com.beltador.gamelib.permission.IGetPermissionInfoCallback;
import com.beltador.gamelib.permission.IPermissionGrantCallback;
import com.beltador.gamelib.permission.IPermissionGrantMultiCallback;
import com.beltador.gamelib.permission.PermissionInfoUtils;
import com.beltador.gamelib.permission.PermissionProcessor;
import com.beltador.gamelib.ui.webview.IJsBridge;
import com.beltador.gamelib.ui.webview.JSCallbackBean;
import com.beltador.gamelib.ui.webview.js.JsParameter;
import com.beltador.gamelib.utils.AppUtil;
import com.beltador.gamelib.utils.Res;
import com.beltador.gamelib.utils.Results;

import java.util.ArrayList;
import java.util.List;

public class RequestPermissionCommand extends BaseJsCommand {

    /**
     * Pairs each permission with the grant result at the same index as {permission, response},
     * where response is 1 for granted and 0 otherwise. Names without a matching result are
     * skipped, and null arrays give an empty array. E.g. [CAMERA, RECORD_AUDIO] with [GRANTED,
     * DENIED] yields [{CAMERA,1},{RECORD_AUDIO,0}].
     */
    private static JSONArray getArray(String[] permissions, int[] grantResults) {
        JSONArray jsonArray = new JSONArray();
        if (permissions != null && grantResults != null) {
            for (int i = 0; i < permissions.length; ++i) {
                String permission = permissions[i];
                if (i < grantResults.length) {
                    JSONObject jsonObject = new JSONObject();
                    boolean response = grantResults[i] == PackageManager.PERMISSION_GRANTED;
                    jsonObject.put("permission", permission);
                    jsonObject.put("response", response ? 1 : 0);
                    jsonArray.add(jsonObject);
                }
            }
        }
        return jsonArray;
    }

    @Override
    public void execute(Context context, IJsBridge bridge, JsParameter jsParameter) {
        JSONObject jsonObject = JSON.parseObject(jsParameter.getArgs());
        String permission = jsonObject.getString("permission");
        JSONArray permissionListArray = jsonObject.getJSONArray("permissionList");
        List<String> permissionList = new ArrayList<>();
        if (permissionListArray != null) {
            for (int i = 0; i < permissionListArray.size(); ++i) {
                String s = permissionListArray.getString(i);
                if ("notification".equals(s)) s = Manifest.permission.POST_NOTIFICATIONS;
                permissionList.add(s);
            }
        }
        JSCallbackBean bean = new JSCallbackBean(jsParameter.getId());
        if (TextUtils.isEmpty(permission) && permissionList.isEmpty()) {
            bean.setRet(-4);
            bridge.sendToWeb(bean);
            return;
        }
        if ("notification".equals(permission)) permission = Manifest.permission.POST_NOTIFICATIONS;
        if (!TextUtils.isEmpty(permission)) {
            // On Android 13 and later, when getOversea is true, a storage read or write request is
            // answered at once as granted, requested and askable, without asking the system.
            if (DALREMEX.getInstance().getOversea() && (Manifest.permission.READ_EXTERNAL_STORAGE.equals(permission) || Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission)) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                PermissionInfo info = new PermissionInfo();
                info.setGranted(true);
                info.setRequested(true);
                info.setAsk(true);
                bean.setData(info);
                bridge.sendToWeb(bean);
                return;
            } else {
                // Copied into an effectively final local so that the nested callbacks can capture
                // it.
                String finalPermission = permission;
                PermissionInfoUtils.getPermissionInfo(permission, new IGetPermissionInfoCallback() {
                    @Override
                    public void result(PermissionInfo info) {
                        bean.setData(info);
                        // A permission that is already granted is returned through Results.error
                        // with the dalremex_webview_perm_authorized string, and one whose isAsk is
                        // false through Results.error with permission rejected; both cases stop
                        // before any request.
                        if (info.isGranted()) {
                            bridge.sendToWeb(Results.error(bean, Res.getString(R.string.dalremex_webview_perm_authorized)));
                            return;
                        } else if (!info.isAsk()) {
                            bridge.sendToWeb(Results.error(bean, "permission rejected"));
                            return;
                        }
                        PermissionProcessor.requestPermission(finalPermission, new IPermissionGrantCallback() {
                            @Override
                            public void result(int requestCode) {
                                // The requestCode is ignored; the permission's info is fetched
                                // again so the page sees its state after the prompt.
                                PermissionInfoUtils.getPermissionInfo(finalPermission, new IGetPermissionInfoCallback() {
                                    @Override
                                    public void result(PermissionInfo info) {
                                        bean.setData(info);
                                        bridge.sendToWeb(bean);
                                    }
                                });
                            }
                        });
                    }
                });
            }
        } else if (!permissionList.isEmpty()) {
            // Request code 0 and a null third argument are passed; the callback builds one JSON
            // object that holds the app's target SDK, the device SDK, ret 0 and the per-permission
            // array from getArray.
            PermissionProcessor.requestPermission(0, permissionList, null, new IPermissionGrantMultiCallback() {
                @Override
                public void result(int requestCode, String[] permissions, int[] grantResults) {
                    int androidTargetSdkVersion = AppUtil.getAppInfo().targetSdkVersion;
                    int androidOsSdkInt = Build.VERSION.SDK_INT;

                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("androidTargetSdkVersion", androidTargetSdkVersion);
                    jsonObject.put("androidOsSdkInt", androidOsSdkInt);
                    // This ret 0 is inside data; the bean's own ret is left as it was constructed.
                    jsonObject.put("ret", 0);
                    jsonObject.put("multiPermissionResults", getArray(permissions, grantResults));
                    bean.setData(jsonObject);
                    bridge.sendToWeb(bean);
                }
            });
        }
    }
}
