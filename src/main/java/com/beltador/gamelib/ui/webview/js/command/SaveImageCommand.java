/*
 * Handles a web page's request to save an image to the device. It reads the img argument, checks
 * the photo or storage permission, and hands the save to FileUtil. It then reports a status code
 * back to the page through the JS bridge. The outcome is written into the shared data map as
 * status before each reply, so the page sees 0 on success, -1 on a failed save and -2 when
 * permission is refused.
 */
package com.beltador.gamelib.ui.webview.js.command;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.beltador.eki_library.log.PGLog;
import com.beltador.gamelib.model.bean.PermissionInfo;
import com.beltador.gamelib.permission.IGetPermissionInfoCallback;
import com.beltador.gamelib.permission.IPermissionGrantCallback;
import com.beltador.gamelib.permission.PermissionInfoUtils;
import com.beltador.gamelib.permission.PermissionProcessor;
import com.beltador.gamelib.ui.webview.IJsBridge;
import com.beltador.gamelib.ui.webview.JSCallbackBean;
import com.beltador.gamelib.ui.webview.js.JsParameter;
import com.beltador.gamelib.utils.FileUtil;
import com.beltador.gamelib.utils.Results;

import java.util.HashMap;
import java.util.Map;

public class SaveImageCommand extends BaseJsCommand {
    /**
     * Status codes sent to the page in the status field of the callback data.
     */
    public final static int AlbumSaveStateSuccess = 0;
    public final static int AlbumSaveStateError = -1;
    public final static int AlbumSavePermissionDenied = -2;

    /**
     * Scans the parallel permissions and grantResults arrays and returns the grant state of the
     * first matching entry; an empty array or an absent permission gives false.
     */
    private boolean isPermissionGranted(String permission, String[] permissions, int[] grantResults) {
        for (int i = 0; i < permissions.length; i++) {
            String permiss = permissions[i];
            if (permiss.equals(permission)) {
                return grantResults[i] == PackageManager.PERMISSION_GRANTED;
            }
        }
        return false;
    }

    @Override
    public void execute(Context context, IJsBridge jsBridge, JsParameter jsParameter) {
        // A missing img key is not rejected here; String.valueOf later turns the null into the
        // text "null" that is passed to the save.
        JSONObject jsonObject = JSON.parseObject(jsParameter.getArgs());
        Object img = jsonObject.get("img");
        JSCallbackBean jsCallbackBean = new JSCallbackBean(jsParameter.getId());
        // data starts at success so the bean carries a status from the start; every reply branch
        // below overwrites it first.
        Map<String, Object> data = new HashMap<>();
        data.put("status", AlbumSaveStateSuccess);
        jsCallbackBean.setData(data);
        // From API 33 (TIRAMISU) the media-images permission is checked; older releases check the
        // external-storage write permission.
        final String permission = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? Manifest.permission.READ_MEDIA_IMAGES : Manifest.permission.WRITE_EXTERNAL_STORAGE;
        PermissionInfoUtils.getPermissionInfo(permission, new IGetPermissionInfoCallback() {
            @Override
            public void result(PermissionInfo permissionInfo) {
                // Both the granted case and the isAsk case lead to a save, and only the granted
                // case skips the permission request; when neither flag is set the reply is status
                // -2 at once.
                if (permissionInfo.isGranted() || permissionInfo.isAsk()) {
                    // One callback serves both save paths below, so the success and failure
                    // replies are the same whether or not a permission prompt was shown.
                    FileUtil.SaveFileCallback saveFileCallback = new FileUtil.SaveFileCallback() {
                        @Override
                        public void onSuccess(Context context, String url) {
                            data.put("status", AlbumSaveStateSuccess);
                            jsBridge.sendToWeb(Results.success(jsCallbackBean));
                        }

                        @Override
                        public void onFailed(Context context, Throwable throwable) {
                            data.put("status", AlbumSaveStateError);
                            jsBridge.sendToWeb(Results.error(jsCallbackBean, throwable));
                        }
                    }.main();
                    if (permissionInfo.isGranted()) {
                        PGLog.d("SaveImageCommand: permission is already granted");
                        io(() -> FileUtil.saveImageDirect(context, String.valueOf(img), saveFileCallback));
                    } else {
                        PGLog.d("SaveImageCommand: requestPermission");
                        PermissionProcessor.requestPermission(permission, new IPermissionGrantCallback() {
                            @Override
                            public void result(int result) {
                                // A result of 0 counts as granted; any other value replies with an
                                // error whose message names the refused permission.
                                if (result == 0) {
                                    io(() -> FileUtil.saveImageDirect(context, String.valueOf(img), saveFileCallback));
                                } else {
                                    data.put("status", AlbumSavePermissionDenied);
                                    jsBridge.sendToWeb(Results.error(jsCallbackBean, permission + " denied"));
                                }
                            }
                        });
                    }
                } else {
                    // This denial sends the bean directly rather than through Results.error,
                    // unlike the denial after a prompt.
                    data.put("status", AlbumSavePermissionDenied);
                    jsBridge.sendToWeb(jsCallbackBean);
                }
            }
        });
    }
}
