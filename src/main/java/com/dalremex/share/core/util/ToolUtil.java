/*
 * Supports sharing by moving images into app storage and checking where files live. getLocalPath
 * downloads a URL image as a JPEG into the share image directory, whose location comes from
 * getShareImgPath and DALREMEX's application Context, and isSupportedSharedFilePath tests paths
 * against the app's directories. Other helpers compress a Bitmap to a byte budget, open a URL and
 * test for an installed package.
 */
package com.dalremex.share.core.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Patterns;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.beltador.compat.util.FileUtil;
import com.beltador.eki_library.log.PGLog;
import com.beltador.gamelib.DALREMEX;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ToolUtil {

    /**
     * Returns path as is unless it looks like a URL and a share image directory exists; a URL is
     * loaded synchronously, saved there as <millis>.jpg and that path returned, or null when
     * loading or saving fails.
     */
    public static String getLocalPath(String path) {
        if (isUrl(path) && !TextUtils.isEmpty(getShareImgPath())) {
            //队列缓存量超过 10 的时候删除下文件
            String sjPath = getShareImgPath();
            if (!TextUtils.isEmpty(sjPath)) {
                File sjfile = new File(sjPath);
                if (sjfile.isDirectory()) {
                    File[] files = sjfile.listFiles();
                    // More than 10 entries, so 11 or more, triggers deleting the directory path
                    // itself rather than only its oldest files.
                    if (files != null && files.length > 10) {
                        FileUtil.deleteFile(sjPath);
                    }
                }
            }
            Bitmap imageBitmap = ImageLoader.getInstance().loadImageSync(path);
            if (imageBitmap == null) {
                PGLog.d("分享图片地址是否正确: " + path);
                return null;
            }
            String localPath = getShareImgPath() + File.separator + System.currentTimeMillis() + ".jpg";
            File file = new File(localPath);
            if (!file.exists()) {
                // Creates the directory when it is missing, including right after the cleanup
                // above.
                file.getParentFile().mkdirs();
            }
            boolean resultPath = FileUtil.saveBitmapByJPEG(imageBitmap, localPath);
            if (resultPath) {
                return localPath;
            } else {
                PGLog.d("网络图片保存失败: " + localPath);
                return null;
            }
        } else {
            return path;
        }
    }

    /**
     * Patterns.WEB_URL makes the scheme optional, so a bare host name also counts as a URL; null
     * input throws.
     */
    public static boolean isUrl(String string) {
        return Patterns.WEB_URL.matcher(string).matches();
    }

    /**
     * 默认路径:files/dalremex/share/img
     */
    public static String getShareImgPath() {
        // Null before DALREMEX has an application. Callers treat null or empty as "no cache
        // directory".
        Context context = DALREMEX.getInstance().getApplication();
        if (context == null) {
            return null;
        }
        File root = context.getExternalFilesDir(null);
        // getExternalFilesDir gives null when shared storage is unavailable; falling back to
        // internal storage keeps the result non-null once a Context exists.
        if (root == null) {
            root = context.getFilesDir();
        }
        return root.getAbsolutePath() + File.separator + "dalremex" +
                File.separator + "share" + File.separator + "img";
    }

    /**
     * 构建事务Id
     *
     * @param pre 前缀
     * @return 事务Id
     */
    public static String buildTransaction(String pre) {
        // For example "img" at time 12345 gives "img12345", and a null prefix gives "12345".
        return null == pre ? String.valueOf(System.currentTimeMillis()) : pre + System.currentTimeMillis();
    }

    /**
     * Empty or null paths return false; otherwise a path counts when it starts with one of the
     * Context's private directories or with one of the fixed prefixes from getPathList.
     */
    public static boolean isSupportedSharedFilePath(String filePath) {
        Context context = DALREMEX.getInstance().getApplication();
        if (!TextUtils.isEmpty(filePath)) {
            if (context != null) {
                if (filePath.startsWith(context.getFilesDir().getPath())) {
                    return true;
                } else if (filePath.startsWith(context.getCacheDir().getPath())) {
                    return true;
                } else if (context.getExternalFilesDir(null) != null &&
                        filePath.startsWith(context.getExternalFilesDir(null).getPath())) {
                    return true;
                } else if (context.getExternalCacheDir() != null &&
                        filePath.startsWith(context.getExternalCacheDir().getPath())) {
                    return true;
                }
            }
            // Reached whenever no Context directory matched, and every getPathList call also
            // deletes the share image directory, so this check can clear that cache.
            List<String> list = getPathList();
            for (String path : list) {
                if (filePath.startsWith(path)) {
                    return true;
                }
            }
        }
        return false;
    }

    //获取可分享的路径列表
    public static List<String> getPathList() {
        //分享的图片删除
        List<String> SHARED_PATH_LIST = new ArrayList<>();
        // Without an application the first getPackageName call throws before anything is added;
        // the catch prints it and an empty list is returned.
        try {
            String DATA_FILES_DIR = String.format("/data/data/%s/files",
                    DALREMEX.getInstance().getApplication().getPackageName());
            SHARED_PATH_LIST.add(DATA_FILES_DIR);
            String DATA_CACHE_DIR = String.format("/data/data/%s/cache",
                    DALREMEX.getInstance().getApplication().getPackageName());
            SHARED_PATH_LIST.add(DATA_CACHE_DIR);
            String SDCARD_EXTERNAL_FILES_DIR = String.format("/sdcard/Android/data/%s/files",
                    DALREMEX.getInstance().getApplication().getPackageName());
            String SDCARD_EXTERNAL_CACHE_DIR = String.format("/sdcard/Android/data/%s/cache",
                    DALREMEX.getInstance().getApplication().getPackageName());
            SHARED_PATH_LIST.add(SDCARD_EXTERNAL_FILES_DIR);
            SHARED_PATH_LIST.add(SDCARD_EXTERNAL_CACHE_DIR);
            String sjPath = ToolUtil.getShareImgPath();
            if (!TextUtils.isEmpty(sjPath)) {
                FileUtil.deleteFile(sjPath);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return SHARED_PATH_LIST;
    }


    public static Bitmap getBitmap(String path) {

        Bitmap imageBitmap = ImageLoader.getInstance().loadImageSync(path);

        return imageBitmap;

    }

    /**
     * maxkb is compared with the byte length, so it is a byte limit. Lossless PNG is tried first;
     * while too large, JPEG quality steps 100, 90 and down to 20, because the loop stops once
     * options reaches 10, so 10 itself is never used. The last output is returned even if still
     * above maxkb.
     */
    public static byte[] bitmapBytes(Bitmap imageBitmap, int maxkb) {

        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        imageBitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        int options = 100;
        // 逐步降低 JPEG 质量,直到小于上限
        while (stream.toByteArray().length > maxkb && options != 10) {
            stream.reset();
            imageBitmap.compress(Bitmap.CompressFormat.JPEG, options, stream);
            options -= 10;
        }

        return stream.toByteArray();
    }

    /**
     * Returns false for an empty url or when no activity resolves it. The activity is resolved
     * through the application but started from DALREMEX's current activity.
     */
    public static boolean launchPageByUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        } else {
            Intent intent = new Intent("android.intent.action.VIEW");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setData(Uri.parse(url));
            // MATCH_DEFAULT_ONLY keeps only activities that accept CATEGORY_DEFAULT, as implicit
            // intents need; a null result means nothing handles the URL, so false is returned
            // instead of calling startActivity.
            ResolveInfo resolveInfo = DALREMEX.getInstance().getApplication().getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
            if (resolveInfo == null) {
                return false;
            } else {
                DALREMEX.getInstance().getActivity().startActivity(intent);
                return true;
            }
        }
    }

    /**
     * appKey is a package name; NameNotFoundException is logged and leaves packageInfo null,
     * giving false. The PackageManager comes from DALREMEX's current activity, so that activity
     * must be set.
     */
    public static boolean isAPPInstalled(String appKey) {

        if (TextUtils.isEmpty(appKey)) {
            return false;
        }
        PackageInfo packageInfo = null;
        try {
            packageInfo = DALREMEX.getInstance().getActivity().getPackageManager().getPackageInfo(appKey, 0);
        } catch (PackageManager.NameNotFoundException e) {
            PGLog.w(e);
        }

        if (packageInfo == null) {
            return false;
        } else {
            return true;
        }
    }
}
