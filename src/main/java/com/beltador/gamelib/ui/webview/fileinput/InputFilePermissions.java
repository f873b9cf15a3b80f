/*
 * Maps denied Android permissions to user-facing prompt strings and shows each one as a bottom
 * toast. Storage and media-image permissions share a prompt whose wording depends on whether the
 * input accepts images. hasPermission passes straight through to PermissionUtils.
 */
package com.beltador.gamelib.ui.webview.fileinput;

import android.content.Context;

import com.beltador.gamelib.R;
import com.beltador.gamelib.utils.PermissionUtils;
import com.beltador.gamelib.utils.Res;
import com.beltador.gamelib.utils.ToastUtils;

import java.util.AbstractCollection;
import java.util.LinkedHashSet;

public class InputFilePermissions {

    /**
     * Returns null for a null or unlisted permission, so such entries produce no toast.
     * READ_MEDIA_IMAGES with AcceptType.IMAGE gives the album prompt, while WRITE_EXTERNAL_STORAGE
     * with any other type gives the file prompt.
     */
    private static String getPermissionPrompt(AcceptType acceptType, String permission) {
        if (permission == null) {
            return null;
        }
        switch (permission) {
            case "android.permission.CAMERA":
                return Res.getString(R.string.dalremex_webview_denie_access_camera);
            case "android.permission.RECORD_AUDIO":
                return Res.getString(R.string.dalremex_webview_denie_access_mi);
            case "android.permission.READ_EXTERNAL_STORAGE":
            case "android.permission.WRITE_EXTERNAL_STORAGE":
            case "android.permission.READ_MEDIA_IMAGES":
                if (acceptType == AcceptType.IMAGE) {
                    return Res.getString(R.string.dalremex_webview_denie_access_album);
                }
                return Res.getString(R.string.dalremex_webview_denie_access_file);
            default:
                return null;
        }
    }

    public static boolean hasPermission(Context context, String permission) {
        return PermissionUtils.checkPermisson(context, permission);
    }

    /**
     * Collects prompts in a LinkedHashSet, so duplicates show once, in first-seen order;
     * READ_EXTERNAL_STORAGE and WRITE_EXTERNAL_STORAGE together yield one toast. Returns false and
     * shows nothing when no permission has a prompt, which includes an empty argument list.
     */
    public static boolean shouldShowTips(Context context, AcceptType acceptType, String... permissions) {
        AbstractCollection<String> permissionPrompts = new LinkedHashSet<>();
        for (String permission : permissions) {
            String permissionPrompt = getPermissionPrompt(acceptType, permission);
            if (permissionPrompt != null) {
                permissionPrompts.add(permissionPrompt);
            }
        }
        if (permissionPrompts.isEmpty()) {
            return false;
        }
        for (String permissionPrompt : permissionPrompts) {
            ToastUtils.bottomToastOnUiThread(context, permissionPrompt);
        }
        return true;
    }
}
