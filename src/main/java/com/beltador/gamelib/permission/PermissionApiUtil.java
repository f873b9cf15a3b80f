/*
 * Decides whether a permission can be used on this device and app by reading a properties asset
 * that maps permission names to a minimum API level. loadSupportedPermissionConfig parses the
 * asset on a DALREMEX worker and stores it in one shared volatile map. The synchronous isSupported
 * reads that map and answers false while it is still null, so it must run after loading has
 * finished. The callback form of isSupported chains both steps itself. Both forms reject
 * READ_EXTERNAL_STORAGE and WRITE_EXTERNAL_STORAGE outright when the target and device API are
 * both at least 33.
 */
package com.beltador.gamelib.permission;

import android.Manifest;
import android.content.Context;
import android.os.Build;

import com.beltador.eki_library.log.PGLog;
import com.beltador.gamelib.DALREMEX;
import com.beltador.gamelib.utils.AppUtil;
import com.beltador.gamelib.utils.MainThreadUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class PermissionApiUtil {

    /**
     * Path relative to the APK assets root; File.separator is '/' on Android, which is the
     * separator AssetManager expects.
     */
    private static final String SUPPORTED_PERMISSION_CONFIG_FILE_NAME = "pppc" + File.separator + "supported_permission_api.properties";

    // 目标权限，及最小targetSdkVersion
    private static volatile Map<String, Integer> supportedPermissionMap = null;

    // 获取supported_permission_api.properties文件中的权限列表
    private static Map<String, Integer> getAssetPropConfig(Context context, String path) {
        // This map is returned even when reading fails, so callers get an empty map rather than
        // null, and an empty map makes every permission count as supported.
        Map<String, Integer> configMap = new HashMap<>();

        // try-with-resources closes the asset stream, and the UTF-8 reader replaces the ISO-8859-1
        // decoding that Properties applies to a raw InputStream.
        try (InputStreamReader reader = new InputStreamReader(context.getAssets().open(path), "UTF-8")) {
            Properties properties = new Properties();
            properties.load(reader);
            for (Map.Entry<?, ?> entry : properties.entrySet()) {
                String key = entry.getKey().toString().trim();
                String value = entry.getValue().toString().trim();
                if (!configMap.containsKey(key)) {
                    // A non-numeric value throws NumberFormatException, which is caught below and
                    // ends parsing, leaving only the entries read before it. For example, a line
                    // name=33 stores 33 under name.
                    configMap.put(key, Integer.parseInt(value));
                }
            }
        } catch (FileNotFoundException e) {
            // A missing asset is only logged, and the empty map is still returned.
            PGLog.w("FileNotFoundException: " + e.getMessage());
        } catch (Exception e) {
            PGLog.w(e);
        }
        return configMap;
    }

    // supported_permission_api.properties文件解析是异步的，需要提前加载
    public static void loadSupportedPermissionConfig(Runnable callback1) {
        PGLog.d("loadSupportedPermissionConfig, thread name: " + Thread.currentThread().getName());

        // The load runs only while the map is unset; once it is set, later calls go straight to
        // the callback.
        if (supportedPermissionMap == null) {
            DALREMEX.execute(new Runnable() {
                @Override
                public void run() {
                    // The map is fully built before it is assigned, so a reader of the volatile
                    // field never sees a partly filled map.
                    supportedPermissionMap = getAssetPropConfig(DALREMEX.getInstance().getApplication(), SUPPORTED_PERMISSION_CONFIG_FILE_NAME);

                    PGLog.d(SUPPORTED_PERMISSION_CONFIG_FILE_NAME + " is loaded completely, size=" + supportedPermissionMap.size());

                    // After a fresh load, the callback is posted to the main thread.
                    MainThreadUtil.post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback1 != null) {
                                callback1.run();
                            }
                        }
                    });
                }
            });
        } else {
            // When the map is already loaded, the callback runs synchronously on the caller's
            // thread and is not posted.
            if (callback1 != null) {
                callback1.run();
            }
        }
    }

    // 判断是否支持权限的get操作，不支持的情况包括以下3种：
    // 1. targetSdkVersion<支持的最小版本
    // 2. 设备sdkVersion<支持的最小版本
    // 3. targetSdkVersion和设备sdkVersion均>=33时的READ_EXTERNAL_STORAGE、WRITE_EXTERNAL_STORAGE
    public static boolean isSupported(String permssion) {
        // This is checked before the map, so a config entry cannot re-enable the legacy storage
        // permissions once the target and device are both at least 33 (TIRAMISU).
        if ((Manifest.permission.READ_EXTERNAL_STORAGE.equals(permssion) || Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permssion)) && AppUtil.getAppInfo().targetSdkVersion >= Build.VERSION_CODES.TIRAMISU
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            PGLog.d("READ_EXTERNAL_STORAGE and WRITE_EXTERNAL_STORAGE is deprecated");
            return false;
        }

        if (supportedPermissionMap != null) {
            Integer supportMinVersion = supportedPermissionMap.get(permssion);
            if (supportMinVersion != null) {
                int supportMinVersionValue = supportMinVersion.intValue();
                // Both levels must reach the configured minimum. Example: with a minimum of 33,
                // targetSdkVersion 34 and a device at 31, the result is false.
                if (AppUtil.getAppInfo().targetSdkVersion >= supportMinVersionValue && Build.VERSION.SDK_INT >= supportMinVersionValue) {
                    PGLog.d(permssion + " is supported");
                    return true;
                } else {
                    PGLog.d(permssion + " is not supported");
                    return false;
                }
            } else {
                // Permissions that are absent from the config count as supported.
                PGLog.d(permssion + " is supported, because is not configured in supported permissions");
                return true;
            }
        } else {
            PGLog.e("supportedPermissionMap=null");
            // Reached when this is called before loading has finished; the permission is then
            // reported as unsupported.
            return false;
        }
    }

    /**
     * Async form: it makes sure the config is loaded, then applies the same three rules as the
     * synchronous isSupported and reports the answer through callback2.
     */
    public static void isSupported(String permssion, IPermissionSupportedCallback callback2){
        loadSupportedPermissionConfig(new Runnable() {
            @Override
            public void run() {
                if ((Manifest.permission.READ_EXTERNAL_STORAGE.equals(permssion) || Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permssion)) && AppUtil.getAppInfo().targetSdkVersion >= Build.VERSION_CODES.TIRAMISU
                        && Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    PGLog.d("READ_EXTERNAL_STORAGE and WRITE_EXTERNAL_STORAGE is deprecated");
                    callback2.isSupported(false);
                    return;
                }

                if (supportedPermissionMap != null) {
                    Integer supportMinVersion = supportedPermissionMap.get(permssion);
                    if (supportMinVersion != null) {
                        int supportMinVersionValue = supportMinVersion.intValue();
                        if (AppUtil.getAppInfo().targetSdkVersion >= supportMinVersionValue && Build.VERSION.SDK_INT >= supportMinVersionValue) {
                            PGLog.d(permssion + " is supported");
                            callback2.isSupported(true);
                        } else {
                            PGLog.d(permssion + " is not supported");
                            callback2.isSupported(false);
                        }
                    } else {
                        PGLog.d(permssion + " is supported, because is not configured in supported permissions");
                        callback2.isSupported(true);
                    }
                } else {
                    PGLog.e("supportedPermissionMap=null");
                }
            }
        });
    }
}
