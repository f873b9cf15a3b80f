/*
 * Wraps Android runtime-permission checks and requests, and records which permissions have been
 * asked for in a private "permissions" SharedPreferences file. requestPermission asks the system,
 * then stores PERMISSION_DENIED for each name that has no entry yet. The listener added by
 * registerPermissionRequestCallback later overwrites those entries with the actual grant results.
 * getPermissionInfo combines the live grant check with that record, and getPermissionState reads
 * the app-ops mode for the permissions that transformOp maps. transformPermission currently
 * returns its input, so every name passes through unchanged.
 */
package com.beltador.gamelib.utils;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.beltador.gamelib.DALREMEX;
import com.beltador.gamelib.callback.CommonActivityLifecycleListener;
import com.beltador.gamelib.model.bean.PermissionInfo;

public class PermissionUtils {

    public static final String POST_NOTIFICATION = "android.permission.POST_NOTIFICATIONS";

    private static final int PERMISSION_REQUEST_CODE = 1121;
    private static SharedPreferences permissionSp;

    /**
     * There are three outcomes: granted gives (true, false); denied with a recorded request gives
     * (false, false); denied and never requested gives (false, true). The requested flag is then
     * set from the same record.
     */
    public static PermissionInfo getPermissionInfo(String permission) {
        final PermissionInfo permissionInfo;
        if (ContextCompat.checkSelfPermission(DALREMEX.getInstance().getApplication(), permission) == PackageManager.PERMISSION_GRANTED) {
            permissionInfo = new PermissionInfo(true,false);
        } else if (hasRequested(permission)) {
            permissionInfo = new PermissionInfo(false,false);
        } else {
            permissionInfo = new PermissionInfo(false,true);
        }
        permissionInfo.setRequested(hasRequested(permission));
        return permissionInfo;
    }

    private static SharedPreferences getPermissionSp() {
        // Created on first use from the application context and reused afterwards.
        if (permissionSp == null) {
            permissionSp = DALREMEX.getInstance().getApplication().getSharedPreferences("permissions", Context.MODE_PRIVATE);
        }
        return permissionSp;
    }

    public static int getRequestedResult(String permission) {
        // Returns the stored result (PERMISSION_GRANTED 0 or PERMISSION_DENIED -1), or -1 when
        // nothing is stored; "never asked" and "denied" therefore both read -1, and hasRequested
        // tells them apart.
        return getPermissionSp().getInt(permission, -1);
    }

    public static boolean granted(Context context, String permission) {
        return checkPermisson(context, permission);
    }

    @Deprecated
    public static boolean handlePermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == PERMISSION_REQUEST_CODE) {
            // Only the first result is inspected; for example, results {GRANTED, DENIED} return
            // true. Any other request code returns false.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                return true;
            } else {
                return false;
            }
        }
        return false;
    }

    public static boolean hasRequested(String permission) {
        // Checks only whether the key exists, so any stored value, granted or denied, counts as
        // requested.
        return getPermissionSp().contains(permission);
    }

    public static boolean isPermissionGranted(int requestCode, String[] permissions, int[] grantResults) {
        return handlePermissionResult(requestCode, permissions, grantResults);
    }

    public static void jumpSettings(Context context) {
        final String deviceModel = android.os.Build.MODEL;

        if (!TextUtils.isEmpty(deviceModel) && deviceModel.contains("vivo X21")) {
            // vivo X21 跳转到应用设置列表
            Intent intent = new Intent(Settings.ACTION_APPLICATION_SETTINGS);
            context.startActivity(intent);
            return;
        }

        // Opens this app's details page through a package: URI built from the context's package
        // name.
        final Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        context.startActivity(intent);
    }

    public static void registerPermissionRequestCallback() {
        // Grant results replace the DENIED entries written by setRequests only while this listener
        // is registered.
        DALREMEX.getInstance().addActivityLifeCycleListener(new PermissionRequestCallback());
    }

    public static void requestPermission(Activity activity, String... permission) {
        requestPermission(activity, PERMISSION_REQUEST_CODE, permission);
    }

    public static boolean requestedFromSdk(String permission) {
        return hasRequested(permission);
    }

    public static void setRequests(String... permissions) {
        // Entries are recorded as PERMISSION_DENIED (-1).
        setRequests(PackageManager.PERMISSION_DENIED, permissions);
    }

    public static boolean shouldShowRequestPermissionRationale(Activity activity, String permission) {
        return ActivityCompat.shouldShowRequestPermissionRationale(activity, transformPermission(permission));
    }

    /**
     * 目前所有权限均原样返回
     */
    private static String transformPermission(String permission) {
        // With only a default branch, requests, checks and rationale queries all use the given
        // name unchanged.
        switch (permission) {
            default:
                return permission;
        }
    }

    /**
     * Maps a permission to its app-ops name; any permission not listed, POST_NOTIFICATION
     * included, gives "", which getPermissionState treats as not allowed.
     */
    private static String transformOp(String permission) {
        switch (permission) {
            case Manifest.permission.READ_CALENDAR:
                return "android:read_calendar";
            case Manifest.permission.WRITE_CALENDAR:
                return "android:write_calendar";
            case Manifest.permission.CAMERA:
                return "android:camera";
            case Manifest.permission.READ_CONTACTS:
                return "android:read_contacts";
            case Manifest.permission.WRITE_CONTACTS:
                return "android:write_contacts";
            case Manifest.permission.GET_ACCOUNTS:
                return "android:get_accounts";
            case Manifest.permission.ACCESS_FINE_LOCATION:
                return "android:fine_location";
            case Manifest.permission.ACCESS_COARSE_LOCATION:
                return "android:coarse_location";
            case Manifest.permission.RECORD_AUDIO:
                return "android:record_audio";
            case Manifest.permission.READ_PHONE_STATE:
                return "android:read_phone_state";
            case Manifest.permission.CALL_PHONE:
                return "android:call_phone";
            case Manifest.permission.READ_CALL_LOG:
                return "android:read_call_log";
            case Manifest.permission.WRITE_CALL_LOG:
                return "android:write_call_log";
            case Manifest.permission.ADD_VOICEMAIL:
                return "android:add_voicemail";
            case Manifest.permission.USE_SIP:
                return "android:use_sip";
            case Manifest.permission.PROCESS_OUTGOING_CALLS:
                return "android:process_outgoing_calls";
            case Manifest.permission.READ_PHONE_NUMBERS:
                return "android:read_phone_numbers";
            case Manifest.permission.ANSWER_PHONE_CALLS:
                return "android:answer_phone_calls";
            case Manifest.permission.READ_SMS:
                return "android:read_sms";
            case Manifest.permission.RECEIVE_SMS:
                return "android:receive_sms";
            case Manifest.permission.RECEIVE_WAP_PUSH:
                return "android:receive_wap_push";
            case Manifest.permission.RECEIVE_MMS:
                return "android:receive_mms";
            case Manifest.permission.SEND_SMS:
                return "android:send_sms";
            case Manifest.permission.READ_EXTERNAL_STORAGE:
                return "android:read_external_storage";
            case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                return "android:write_external_storage";
            case Manifest.permission.BODY_SENSORS:
                return "android:body_sensors";
            default:
                return "";
        }
    }

    public static boolean getPermissionState(Context context, String permission) {
        final AppOpsManager manager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        if (manager != null && !TextUtils.isEmpty(transformOp(permission))) {
            // Only MODE_ALLOWED counts; ignored, errored or default modes return false. Outside a
            // binder call, getCallingUid returns this process's own uid.
            return manager.checkOpNoThrow(transformOp(permission), Binder.getCallingUid(), context.getPackageName()) == AppOpsManager.MODE_ALLOWED;
        }
        return false;
    }

    public static class PermissionRequestCallback extends CommonActivityLifecycleListener {
        @Override
        public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
            // The arrays are index-aligned, so permissions[i] is stored with grantResults[i],
            // overwriting any earlier entry, including DENIED entries.
            SharedPreferences.Editor editor = getPermissionSp().edit();
            for (int i = 0; i < permissions.length; i++) {
                editor.putInt(permissions[i], grantResults[i]);
            }
            editor.apply();
        }
    }

    public static void requestPermission(Activity activity, int permissionManagerRequestCode, String... permission) {
        String[] items = new String[permission.length];
        for (int i = 0; i < permission.length; i++) {
            items[i] = transformPermission(permission[i]);
        }
        // The request is started first, and recording does not wait for the user's answer.
        ActivityCompat.requestPermissions(activity, items, permissionManagerRequestCode);
        setRequests(items);
    }

    public static void setRequests(int flag, String[] permissions) {
        // A null array returns without touching the preferences.
        if (permissions == null) {
            return;
        }
        SharedPreferences sp = getPermissionSp();
        SharedPreferences.Editor editor = sp.edit();
        for (String permission : permissions) {
            // Existing entries are skipped, so real results are kept; for example, CAMERA stored
            // as 0 stays 0 when it is requested again.
            if (!sp.contains(permission)) {
                editor.putInt(permission, flag);
            }
        }
        editor.apply();
    }

    public static boolean checkPermisson(Context context, String permission) {
        String s = transformPermission(permission);
        // An empty name returns false without asking the system.
        if (TextUtils.isEmpty(s)) {
            return false;
        } else {
            return ContextCompat.checkSelfPermission(context, s) == PackageManager.PERMISSION_GRANTED;
        }
    }
}
