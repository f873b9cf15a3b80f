/*
 * Keeps the locally stored "already requested" marks of storage and media permissions consistent
 * with Android 13 (TIRAMISU) behaviour. migratePermissionRequestedTagOn33 copies an old
 * storage-permission record onto the whole storage and media group, but only when both the app
 * target and the device are at API 33 or above. setRequestForSpecialPermission marks a partner
 * permission as requested together with the one just asked for, and picks the pair by the same
 * version test. Both methods read and write the marks only through PermissionUtils.
 */
package com.beltador.gamelib.permission;

import android.os.Build;

import com.beltador.gamelib.utils.AppUtil;
import com.beltador.gamelib.utils.PermissionUtils;

/**
 * desc   : 危险权限请求标记管理器
 */
public class PermissionRequestedTagManager {

    //迁移危险权限请求记录
    public static void migratePermissionRequestedTagOn33(){
        // The five permissions that all receive the same stored result during migration: the old
        // read/write storage pair plus the three media permissions.
        String[] group = new String[]{
                "android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.READ_MEDIA_IMAGES",
                "android.permission.READ_MEDIA_VIDEO",
                "android.permission.READ_MEDIA_AUDIO",
        };
        //是否需要处理？
        if(AppUtil.getAppInfo().targetSdkVersion >= Build.VERSION_CODES.TIRAMISU && Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU){
            //本地有记录的情况下处理
            if(PermissionUtils.hasRequested("android.permission.READ_EXTERNAL_STORAGE")
                    || PermissionUtils.hasRequested("android.permission.WRITE_EXTERNAL_STORAGE")){
                // The write record wins when both records exist; the read record is used only when
                // write was never requested.
                int isRequested;
                if(PermissionUtils.hasRequested("android.permission.WRITE_EXTERNAL_STORAGE")){
                    isRequested = PermissionUtils.getRequestedResult("android.permission.WRITE_EXTERNAL_STORAGE");
                }else {
                    isRequested = PermissionUtils.getRequestedResult("android.permission.READ_EXTERNAL_STORAGE");
                }
                // This int overload stores one result on every member of the group.
                PermissionUtils.setRequests(isRequested, group);
            }
        }
    }

    //针对特殊权限需要特殊处理本地的标记
    public static void setRequestForSpecialPermission(String permission){
        int targetSdkVersion = AppUtil.getAppInfo().targetSdkVersion;
        int SdkVersion = Build.VERSION.SDK_INT;
        if ("android.permission.READ_EXTERNAL_STORAGE".equals(permission) || "android.permission.WRITE_EXTERNAL_STORAGE".equals(permission)) {
            // This condition is the exact negation of the check on the media branch, so for any
            // version pair only one of the two linkage branches can apply.
            if(targetSdkVersion < Build.VERSION_CODES.TIRAMISU || SdkVersion < Build.VERSION_CODES.TIRAMISU){
                //如果是33以下的版本，读/写 联动处理
                PermissionUtils.setRequests("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
            }
        }
        // Only images and video are linked here; READ_MEDIA_AUDIO is never marked by this method.
        if ("android.permission.READ_MEDIA_IMAGES".equals(permission) || "android.permission.READ_MEDIA_VIDEO".equals(permission)) {
            if(targetSdkVersion >= Build.VERSION_CODES.TIRAMISU && SdkVersion >= Build.VERSION_CODES.TIRAMISU){
                //如果是33及以上版本，图片/视频 联动处理
                PermissionUtils.setRequests("android.permission.READ_MEDIA_IMAGES", "android.permission.READ_MEDIA_VIDEO");
            }
        }
    }

}
