/*
 * Requests and checks Android runtime permissions, either one at a time or as a list, and reports
 * integer codes through callbacks. Every entry point first short-circuits the legacy storage
 * permissions when getOversea() is true on API 33+, then applies PermissionApiUtil's support
 * rules. An unsupported permission either fails with -16 when closeTransformPolicy is 1, or is
 * mapped to a storage or media counterpart, failing with -16 when none exists. Requests mark
 * themselves through PermissionUtils and PermissionRequestedTagManager, register a one-shot
 * lifecycle listener keyed by request code 1121, and then ask the top activity. Checks read the
 * grant and requested state into CheckPermissionResult or CheckPermissionMultiResult.
 */
package com.beltador.gamelib.permission;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.beltador.eki_library.log.PGLog;
import com.beltador.gamelib.DALREMEX;
import com.beltador.gamelib.callback.CommonActivityLifecycleListener;
import com.beltador.gamelib.utils.AppUtil;
import com.beltador.gamelib.utils.PcActivityManager;
import com.beltador.gamelib.utils.PermissionUtils;

import java.util.ArrayList;
import java.util.List;

public class PermissionProcessor {

    /**
     * Every request in this class uses this code, and a listener reacts only to results that carry
     * it.
     */
    private static final int PERMISSION_REQUEST_CODE = 1121;

    /**
     * Maps READ_EXTERNAL_STORAGE and WRITE_EXTERNAL_STORAGE to READ_MEDIA_IMAGES, and each
     * READ_MEDIA_* permission to WRITE_EXTERNAL_STORAGE. Any other permission returns an empty
     * string, which callers turn into -16.
     */
    private static String downgradePermission(String originPermission) {
        if (Manifest.permission.READ_EXTERNAL_STORAGE.equals(originPermission) || Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(originPermission)) {
            PGLog.d("requestPermission: " + originPermission + " is upgraded to android.permission.READ_MEDIA_IMAGES");
            return Manifest.permission.READ_MEDIA_IMAGES;
        } else if (Manifest.permission.READ_MEDIA_IMAGES.equals(originPermission) || Manifest.permission.READ_MEDIA_VIDEO.equals(originPermission)
                || Manifest.permission.READ_MEDIA_AUDIO.equals(originPermission)) {
            PGLog.d("requestPermission: " + originPermission + " is downgraded to android.permission.WRITE_EXTERNAL_STORAGE");
            return Manifest.permission.WRITE_EXTERNAL_STORAGE;
        } else {
            return "";
        }
    }

    // 权限申请，先判断targetSdkVersion，如果不支持则属于不支持权限，后续降级处理
    public static void requestPermission(String original_permission, IPermissionGrantCallback callback4) {
        // Defaults closeTransformPolicy to 0 so an unsupported permission falls back to its
        // substitute, and passes no pre-request callback.
        PermissionProcessor.requestPermission(0, original_permission, null, callback4);
    }

    // closeTransformPolicy 0-开 1-关
    public static void requestPermission(int closeTransformPolicy, String original_permission, Runnable callback1, IPermissionGrantCallback callback4) {

        // When getOversea() is true on API 33+, the legacy storage permissions are reported as
        // granted (0) without asking the system.
        if (DALREMEX.getInstance().getOversea() && (Manifest.permission.READ_EXTERNAL_STORAGE.equals(original_permission) || Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(original_permission))
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {

            if (callback4 != null) {
                callback4.result(0);
            }
            return;
        }

        // The rest runs once the support config is loaded, either posted to the main thread or
        // inline on the caller's thread.
        PermissionApiUtil.isSupported(original_permission, new IPermissionSupportedCallback() {

            @Override
            public void isSupported(boolean result) {
                String permission = original_permission;
                if (!result) {
                    // 权限不支持
                    // 不开启降级兼容，则处理失败逻辑
                    if (closeTransformPolicy == 1) {
                        PGLog.d("requestPermission: " + permission + " is not supported, because closeTransformPolicy=1");
                        if (callback4 != null) {
                            callback4.result(-16);
                        }
                        return;
                    } else {
                        // Example: an unsupported READ_EXTERNAL_STORAGE becomes READ_MEDIA_IMAGES,
                        // while an unsupported permission outside both groups gives an empty
                        // string and ends with -16.
                        permission = downgradePermission(permission);
                        if (TextUtils.isEmpty(permission)) {
                            if (callback4 != null) {
                                callback4.result(-16);
                            }
                            return;
                        }
                    }
                }

                // The permission is marked as requested before the system request is sent.
                PermissionUtils.setRequests(permission);
                PermissionRequestedTagManager.setRequestForSpecialPermission(permission);

                String[] permissions = new String[]{permission};
                // The media image and video permissions are requested as a pair, but the result
                // callback still looks only at the first grant result.
                if (Manifest.permission.READ_MEDIA_IMAGES.equals(permission) || Manifest.permission.READ_MEDIA_VIDEO.equals(permission)) {
                    PGLog.d("requestPermission: READ_MEDIA_IMAGES, READ_MEDIA_VIDEO is together");
                    permissions = new String[]{Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO};
                }

                // callback1 runs after support is resolved, just before the listener is registered
                // and the request is sent.
                if (callback1 != null) {
                    PGLog.d("requestPermission: callback1");
                    callback1.run();
                }

                // The listener is registered before the request is sent, so a result cannot arrive
                // while no listener exists.
                DALREMEX.getInstance().addActivityLifeCycleListener(new CommonActivityLifecycleListener() {
                    @Override
                    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
                        PGLog.d("requestPermission: onRequestPermissionsResult " + requestCode + " " + permissions.length + " " + grantResults.length);
                        if (requestCode == PERMISSION_REQUEST_CODE) {
                            // One-shot: the listener removes itself on the first matching result,
                            // so later requests using the same code do not fire this callback
                            // again.
                            DALREMEX.getInstance().removeActivityLifeCycleListener(this);
                            if (permissions.length > 0) {
                                boolean granted = false;  // 权限申请结果是否允许
                                if (grantResults.length > 0) {
                                    // Only the first grant result decides the outcome, which for
                                    // the media pair is READ_MEDIA_IMAGES; the code is 0 when
                                    // granted and -1 when denied.
                                    granted = (grantResults[0] == PackageManager.PERMISSION_GRANTED);
                                }
                                if (callback4 != null) {
                                    callback4.result(granted ? 0 : -1);
                                }
                            } else {
                                // Android returns empty result arrays when the request is
                                // cancelled, and that case is reported as -2.
                                if (callback4 != null) {
                                    callback4.result(-2);
                                }
                            }
                        }
                    }
                });

                // The request goes to whichever activity PcActivityManager reports as the top
                // activity at this moment.
                PermissionUtils.requestPermission(PcActivityManager.getTopActivity(), PERMISSION_REQUEST_CODE, permissions);
            }
        });
    }

    // 权限申请，先判断targetSdkVersion，如果不支持则属于不支持权限，后续降级处理
    public static void requestPermission(int closeTransformPolicy, List<String> permission, Runnable callback1, IPermissionGrantMultiCallback callback4) {
        // A copy is taken before the storage permissions are removed below, so results can later
        // be reported against the original list and order.
        List<String> originalPermissions = new ArrayList(permission);
        if (DALREMEX.getInstance().getOversea() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // When the list is exactly the two storage permissions, both are reported as granted
            // (0, 0) at once and nothing is requested.
            if (permission.size() == 2 && permission.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE) && permission.contains(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                callback4.result(0, permission.toArray(new String[0]), new int[] { 0, 0 });
                return;
            } else {
                // Otherwise the storage permissions are removed from the caller's own list, which
                // is mutated, and only the rest is requested.
                permission.remove(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                permission.remove(Manifest.permission.READ_EXTERNAL_STORAGE);
                // Only storage permissions were asked for: new int[n] is zero-filled and 0 equals
                // PERMISSION_GRANTED, so every entry reports granted. For example,
                // [READ_EXTERNAL_STORAGE] gives [0].
                if (permission.isEmpty() && !originalPermissions.isEmpty()) {
                    callback4.result(0, originalPermissions.toArray(new String[0]), new int[originalPermissions.size()]);
                    return;
                }
            }
        }

        // The loop waits for the config so that each synchronous isSupported call sees the loaded
        // map.
        PermissionApiUtil.loadSupportedPermissionConfig(() -> {
            List<String> result2 = new ArrayList<>();
            // A single unsupported permission with no substitute ends the whole request with -16
            // before anything is asked; substitutes keep the position of the permission they
            // replace.
            for (String p: permission) {
                if (!PermissionApiUtil.isSupported(p)) {
                    // closeTransformPolicy
                    if (closeTransformPolicy == 1) {
                        PGLog.d("requestPermission: " + p + " is not supported, because closeTransformPolicy=1");
                        if (callback4 != null) {
                            callback4.result(-16, null, null);
                        }
                        return;
                    } else {
                        String tmp = downgradePermission(p);
                        if (!TextUtils.isEmpty(tmp)) {
                            result2.add(tmp);
                        } else {
                            if (callback4 != null) {
                                callback4.result(-16, null, null);
                            }
                            return;
                        }
                    }
                } else {
                    result2.add(p);
                }
            }

            // Every entry that will be requested, substitutes included, is marked as requested
            // before the request is sent.
            PermissionUtils.setRequests(result2.toArray(new String[0]));
            for (String requested: result2) {
                PermissionRequestedTagManager.setRequestForSpecialPermission(requested);
            }

            // Unlike the single path, READ_MEDIA_IMAGES is not paired with READ_MEDIA_VIDEO here,
            // and the list is sent exactly as built.
            String[] permissions = result2.toArray(new String[0]);
            if (callback1 != null) {
                PGLog.d("requestPermission: callback1");
                callback1.run();
            }

            DALREMEX.getInstance().addActivityLifeCycleListener(new CommonActivityLifecycleListener() {
                @Override
                public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
                    PGLog.d("requestPermission: onRequestPermissionsResult " + requestCode + " " + permissions.length + " " + grantResults.length);
                    if (requestCode == PERMISSION_REQUEST_CODE) {
                        DALREMEX.getInstance().removeActivityLifeCycleListener(this);
                        if (permissions.length > 0) {
                            if (callback4 != null) {
                                // When storage permissions were stripped earlier, the results are
                                // rebuilt to line up with originalPermissions: stripped entries
                                // get PERMISSION_GRANTED, and the others take the system results
                                // in order.
                                if (DALREMEX.getInstance().getOversea() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                                        && (originalPermissions.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE) || originalPermissions.contains(Manifest.permission.READ_EXTERNAL_STORAGE))) {
                                    List<Integer> aux = new ArrayList<>();
                                    int cnt2 = 0;
                                    // Example: original [CAMERA, READ_EXTERNAL_STORAGE,
                                    // RECORD_AUDIO] with system results [0, -1] gives [0, 0, -1],
                                    // as cnt2 advances through the system array only for entries
                                    // that were not stripped.
                                    for (int i = 0; i < originalPermissions.size(); i += 1) {
                                        String permission = originalPermissions.get(i);
                                        if (!permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE) && !permission.equals(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                                            aux.add(grantResults[cnt2]);
                                            cnt2 += 1;
                                        } else {
                                            aux.add(PackageManager.PERMISSION_GRANTED);
                                        }
                                    }

                                    int[] grantResults2 = new int[aux.size()];
                                    for(int i = 0; i < aux.size(); i += 1) {
                                        grantResults2[i] = aux.get(i);
                                    }

                                    // The original names are reported, so a substitute used in the
                                    // request does not appear in the callback.
                                    callback4.result(0, originalPermissions.toArray(new String[0]), grantResults2);
                                } else {
                                    // Otherwise the system arrays are passed through unchanged,
                                    // and they name any substitute permissions rather than the
                                    // originals.
                                    callback4.result(0, permissions, grantResults);
                                }
                            }
                        } else {
                            if (callback4 != null) {
                                // Empty result arrays mean the request was cancelled, which is
                                // reported as -2 with null arrays.
                                callback4.result(-2, null, null);
                            }
                        }
                    }
                }
            });

            PermissionUtils.requestPermission(PcActivityManager.getTopActivity(), PERMISSION_REQUEST_CODE, permissions);
        });
    }

    /**
     * Defaults closeTransformPolicy to 0 so an unsupported storage or media permission is checked
     * through its substitute.
     */
    public static void checkPermission(String permission, ICheckPermissionCallback callback2) {
        PermissionProcessor.checkPermission(0, permission, callback2);
    }

    public static void checkPermission(int closeTransformPolicy, String original_permission, ICheckPermissionCallback callback2) {
        PermissionRequestedTagManager.migratePermissionRequestedTagOn33();

        // Short-circuit: the permission is reported as granted and already requested (1, 1) with
        // msg "success", and the support config is not consulted.
        if (DALREMEX.getInstance().getOversea() && (Manifest.permission.READ_EXTERNAL_STORAGE.equals(original_permission) || Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(original_permission))
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // 获取结果
            CheckPermissionResult result2 = new CheckPermissionResult();
            result2.setResponse(1);
            result2.setIsRequested(1);
            result2.setAndroidOsSdkInt(Build.VERSION.SDK_INT);
            result2.setAndroidTargetSdkVersion(AppUtil.getAppInfo().targetSdkVersion);
            result2.setMsg("success");
            callback2.callback(result2);
            return;
        }

        PermissionApiUtil.isSupported(original_permission, new IPermissionSupportedCallback() {
            @Override
            public void isSupported(boolean result) {
                String permission = original_permission;
                // ret is set here only for -16; otherwise it keeps the value BaseResult gives it,
                // and msg "success" is set below only if that value is 0.
                CheckPermissionResult result2 = new CheckPermissionResult();

                if (!result) {
                    // 权限不支持
                    // 不开启降级兼容，则处理失败逻辑
                    if (closeTransformPolicy == 1) {
                        PGLog.d("checkPermission: " + permission + " is not supported, because closeTransformPolicy=1");
                        result2.setRet(-16);
                    } else {
                        if (Manifest.permission.READ_EXTERNAL_STORAGE.equals(permission) || Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission)) {
                            PGLog.d("checkPermission: " + permission + " is upgraded");
                            // Upgraded storage check: it counts as granted if either
                            // READ_MEDIA_IMAGES or READ_MEDIA_VIDEO is held, and the requested
                            // state comes from READ_MEDIA_IMAGES alone, which is the substitute
                            // the request path marks.
                            boolean READ_MEDIA_IMAGES = PermissionUtils.checkPermisson(DALREMEX.getInstance().getApplication(), Manifest.permission.READ_MEDIA_IMAGES);
                            boolean READ_MEDIA_VIDEO = PermissionUtils.checkPermisson(DALREMEX.getInstance().getApplication(), Manifest.permission.READ_MEDIA_VIDEO);
                            if (READ_MEDIA_IMAGES || READ_MEDIA_VIDEO) {
                                result2.setResponse(1);
                            } else {
                                result2.setResponse(0);
                            }
                            result2.setIsRequested(PermissionUtils.hasRequested(Manifest.permission.READ_MEDIA_IMAGES) ? 1 : 0);
                        } else if (Manifest.permission.READ_MEDIA_IMAGES.equals(permission) || Manifest.permission.READ_MEDIA_VIDEO.equals(permission)
                                || Manifest.permission.READ_MEDIA_AUDIO.equals(permission)) {
                            PGLog.d("checkPermission: " + permission + " is downgraded");
                            // Media permissions are checked through WRITE_EXTERNAL_STORAGE, the
                            // same substitute the request path asks for.
                            boolean hasPermission = PermissionUtils.checkPermisson(DALREMEX.getInstance().getApplication(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
                            result2.setResponse(hasPermission ? 1 : 0);
                            boolean isRequested = PermissionUtils.hasRequested(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                            result2.setIsRequested(isRequested ? 1 : 0);
                        } else {
                            // Any other unsupported permission gets ret -16, and response and
                            // isRequested are left unset.
                            result2.setRet(-16);
                        }
                    }
                } else {
                    PGLog.d("checkPermission: " + permission);
                    // 权限支持
                    boolean hasPermission = PermissionUtils.checkPermisson(DALREMEX.getInstance().getApplication(), permission);
                    result2.setResponse(hasPermission ? 1 : 0);
                    // 是否请求过相关权限
                    boolean isRequested = PermissionUtils.hasRequested(permission);
                    result2.setIsRequested(isRequested ? 1 : 0);
                }

                // Filled on every path, including -16.
                result2.setAndroidOsSdkInt(Build.VERSION.SDK_INT);
                result2.setAndroidTargetSdkVersion(AppUtil.getAppInfo().targetSdkVersion);

                // Example: an unsupported permission with no substitute under policy 0 sets ret
                // -16, so msg becomes "<permission> is not supported". Any other ret value leaves
                // msg unset.
                switch (result2.getRet()) {
                    case -16:
                        // 指定权限无法申请
                        result2.setMsg(permission + " is not supported");
                        break;
                    case 0:
                        result2.setMsg("success");
                        break;
                }
                // 获取结果
                callback2.callback(result2);
            }
        });
    }

    // closeTransformPolicy 0-开 1-关
    public static void checkPermission(int closeTransformPolicy, List<String> original_permission, ICheckPermissionMultiCallback callback2) {
        // Waits for the config so that each synchronous isSupported call below sees the loaded
        // map.
        PermissionApiUtil.loadSupportedPermissionConfig(() -> {
            CheckPermissionMultiResult results = new CheckPermissionMultiResult();
            List<CheckPermissionSubResult> results1 = new ArrayList<>();

            // Produces one sub-result per input in input order, so a duplicated input gets a
            // duplicated entry.
            for (String permission: original_permission) {
                CheckPermissionSubResult result1 = new CheckPermissionSubResult();
                result1.permission = permission;

                // The same storage short-circuit as the single check, decided for each entry
                // separately.
                if (DALREMEX.getInstance().getOversea() && (Manifest.permission.READ_EXTERNAL_STORAGE.equals(permission) || Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission))
                        && Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    result1.response = 1;
                    result1.isRequested = 1;
                    results1.add(result1);
                    continue;
                }

                if (PermissionApiUtil.isSupported(permission)) {
                    boolean hasPermission = PermissionUtils.checkPermisson(DALREMEX.getInstance().getApplication(), permission);
                    result1.response = hasPermission ? 1 : 0;
                    // 是否请求过相关权限
                    boolean isRequested = PermissionUtils.hasRequested(permission);
                    result1.isRequested = isRequested ? 1 : 0;
                } else {
                    // 权限不支持
                    // 不开启降级兼容，则处理失败逻辑
                    if (closeTransformPolicy == 1) {
                        PGLog.d("checkPermission: " + permission + " is not supported, because closeTransformPolicy=1");
                        // With policy 1, the first unsupported permission stops the check: ret is
                        // -16, msg stays unset, multiPermissionResults stays null, and later
                        // entries are never examined.
                        results.setRet(-16);
                        callback2.callback(results);
                        return;
                    } else {
                        if (Manifest.permission.READ_EXTERNAL_STORAGE.equals(permission) || Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission)) {
                            PGLog.d("checkPermission: " + permission + " is upgraded");
                            boolean READ_MEDIA_IMAGES = PermissionUtils.checkPermisson(DALREMEX.getInstance().getApplication(), Manifest.permission.READ_MEDIA_IMAGES);
                            boolean READ_MEDIA_VIDEO = PermissionUtils.checkPermisson(DALREMEX.getInstance().getApplication(), Manifest.permission.READ_MEDIA_VIDEO);
                            if (READ_MEDIA_IMAGES || READ_MEDIA_VIDEO) {
                                result1.response = 1;
                            } else {
                                result1.response = 0;
                            }
                            result1.isRequested = PermissionUtils.hasRequested(Manifest.permission.READ_MEDIA_IMAGES) ? 1 : 0;
                        } else if (Manifest.permission.READ_MEDIA_IMAGES.equals(permission) || Manifest.permission.READ_MEDIA_VIDEO.equals(permission)
                                || Manifest.permission.READ_MEDIA_AUDIO.equals(permission)) {
                            PGLog.d("checkPermission: " + permission + " is downgraded");
                            boolean hasPermission = PermissionUtils.checkPermisson(DALREMEX.getInstance().getApplication(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
                            result1.response = hasPermission ? 1 : 0;
                            boolean isRequested = PermissionUtils.hasRequested(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                            result1.isRequested = isRequested ? 1 : 0;
                        } else {
                            // Unlike the single check, an unsupported permission with no
                            // substitute is marked by response -16 in its own entry, and the
                            // overall result still reads "success".
                            result1.response = -16;
                        }
                    }
                }
                results1.add(result1);
            }

            // 获取结果
            results.setMsg("success");
            // Entries are attached only after the loop finishes, so the callback receives the
            // complete list.
            results.multiPermissionResults = results1;
            callback2.callback(results);
        });
    }
}
