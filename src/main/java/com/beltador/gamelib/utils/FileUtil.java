/*
 * Gathers file helpers. Whole-file reads and writes rethrow IOException unchecked, a log writer
 * takes a file lock and appends or truncates, and other helpers keep a hashed local id, write a
 * share screenshot and save images to the device gallery. Saving starts at saveImage: it checks
 * the media permission through PermissionInfoUtils, may request it, then runs saveImageDirect
 * through DALREMEX.execute. saveImageDirect turns a URL or base64 string into a Bitmap and hands
 * it to saveBitmapToGallery, which uses MediaStore on Android Q and newer and a direct DCIM file
 * below that. Results reach a SaveFileCallback, by default a toast posted to the main thread.
 */
package com.beltador.gamelib.utils;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.webkit.URLUtil;

import com.alibaba.fastjson.util.IOUtils;
import com.bumptech.glide.Glide;
import com.beltador.eki_library.log.PGLog;
import com.beltador.gamelib.DALREMEX;
import com.beltador.gamelib.R;
import com.beltador.gamelib.model.bean.PermissionInfo;
import com.beltador.gamelib.permission.IGetPermissionInfoCallback;
import com.beltador.gamelib.permission.IPermissionGrantCallback;
import com.beltador.gamelib.permission.PermissionInfoUtils;
import com.beltador.gamelib.permission.PermissionProcessor;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.attribute.BasicFileAttributeView;
import java.nio.file.attribute.BasicFileAttributes;

/**
 * 保存图片到图库
 */

public class FileUtil {

    /**
     * These paths are resolved when the class loads, so DALREMEX's application must already be set
     * the first time FileUtil is touched.
     */
    public static final String SHARE_PATH = Environment.getExternalStorageDirectory().getPath() + File.separator +
            "pgShareShot.png";
    /**
     * Written by writeTxt and read back by getLocalUid.
     */
    public static final String UUID_PATH = Environment.getExternalStorageDirectory().getPath() + File.separator +
            "n4u.txt";
    /**
     * Target of writeLog, inside the app-specific external Logs directory.
     */
    public static final String LOG_PATH =
            DALREMEX.getInstance().getApplication().getBaseContext().getExternalFilesDir("Logs") + File.separator +
                    "paperLog.txt";
    /**
     * 5 × 1024 × 1024 = 5,242,880 bytes; writeStr2ReplaceFileSync appends below this size and
     * truncates at or above it.
     */
    public static final long MAX_FILE_SIZE = 5 * 1024 * 1024;

    public static String readUtf(String filePath) {
        return read(filePath, StandardCharsets.UTF_8);
    }

    /**
     * Decodes the bytes read(String) returns; a missing file throws its IOException unchecked.
     */
    public static String read(String filePath, Charset charset) {
        return new String(read(filePath), charset);
    }

    /**
     * Ignores null and only prints a failing close, so it can sit in finally blocks without hiding
     * the main exception.
     */
    public static void close(Closeable closeable) {
        if (null == closeable) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces the file's contents with the UTF-8 bytes of encode; a null string throws
     * NullPointerException.
     */
    public static void writeUtf(String filePath, String encode) {
        write(filePath, encode.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Creates missing parent directories and the file, then appends str while the file is under
     * MAX_FILE_SIZE. At or over that size the file is opened without append and truncated, e.g. a
     * 6 MB log restarts holding only str. str is encoded with the platform default charset, and an
     * IOException is printed, not thrown.
     */
    public static void writeStr2ReplaceFileSync(String str, String fileSavePath) {
        try {
            File fileSave = new File(fileSavePath);
            if (!fileSave.getParentFile().exists()) {
                fileSave.getParentFile().mkdirs();
            }
            if (!fileSave.exists()) {
                fileSave.createNewFile();
            }
            FileOutputStream fos = null;
            FileChannel fc = null;
            try {
                fos = new FileOutputStream(fileSave, fileSave.length() < MAX_FILE_SIZE);
                fc = fos.getChannel();
                FileLock lock;
                // Keep trying while another thread of this process holds the lock
                while (true) {
                    try {
                        // tryLock returns null when another process holds the lock and throws when
                        // this JVM already holds an overlapping one.
                        lock = fc.tryLock();
                        break;
                    } catch (Exception ex) {
                        Log.e("u8sdk",
                                "\u6709\u5176\u4ed6\u7ebf\u7a0b\u6b63\u5728\u64cd\u4f5c\u8be5\u6587\u4ef6\uff0c\u5f53\u524d\u7ebf\u7a0b"
                                        + Thread.currentThread().getName());
                    }
                }
                // Another process holds the lock: the write is skipped entirely.
                if (null == lock) {
                    return;
                }
                fc.write(ByteBuffer.wrap(str.getBytes()));
                if (lock.isValid()) {
                    lock.release();
                }
            } catch (IOException ex) {
                throw ex;
            } finally {
                // Closing the channel also releases the lock when the write threw before release.
                close(fc);
                close(fos);
            }
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Returns 0 for a null or missing path, otherwise the creation time in epoch milliseconds,
     * falling back to lastModified when the attributes cannot be read.
     */
    public static long creationTime(String filePath) {
        if (filePath == null) return 0;
        File file = new File(filePath);
        if (!file.exists()) return 0;
        java.nio.file.Path path = Paths.get(filePath);
        BasicFileAttributeView basicfile = Files.getFileAttributeView(path, BasicFileAttributeView.class);
        BasicFileAttributes attributes;
        try {
            attributes = basicfile.readAttributes();
            return attributes.creationTime().toMillis();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return file.lastModified();
    }

    /**
     * Returns the stored value exactly as writeTxt wrote it, the uppercased hash rather than the
     * raw id. Returns null when the file is missing or any read error occurs; one read() fills a
     * buffer sized to the file length.
     */
    public static String getLocalUid() {
        try {
            File file = new File(UUID_PATH);
            if (!file.exists()) {
                return null;
            }
            byte[] buffer = new byte[(int) file.length()];
            FileInputStream in = new FileInputStream(file);
            in.read(buffer);
            in.close();
            return new String(buffer, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * available() on a FileInputStream gives the bytes left in the file, so the buffer is sized to
     * the whole file and filled by one read; IOException escapes unchecked through sneakyThrow.
     */
    public static byte[] read(String filePath) {
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(filePath);
            byte[] bytes = new byte[fis.available()];

            fis.read(bytes);
            return bytes;
        } catch (IOException ex) {
            throw sneakyThrow(ex);
        } finally {
            IOUtils.close(fis);
        }
    }

    /**
     * Creates or truncates the file and writes all of data; IOException escapes unchecked.
     */
    public static void write(String filePath, byte[] data) {
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(filePath);
            fos.write(data);
        } catch (IOException ex) {
            throw sneakyThrow(ex);
        } finally {
            IOUtils.close(fos);
        }
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at each call site, so no throws clause is required.
        // The cast is erased, so the original checked exception propagates unchanged. The return
        // type only lets callers write throw sneakyThrow(ex).
        throw (T) thrown;
    }

    /**
     * Writes only when a context exists and WRITE_EXTERNAL_STORAGE is granted; otherwise the
     * message is dropped without notice.
     */
    public static void writeLog(String log) {
        if (DALREMEX.getInstance().getContext() != null && PermissionUtils.checkPermisson(DALREMEX.getInstance().getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            writeStr2ReplaceFileSync(log, LOG_PATH);
        }
    }

    /**
     * Stores the uppercased EncryptUtils.md5 of localUid, overwriting any earlier value; errors
     * are only printed.
     */
    public static void writeTxt(String localUid) {
        try {
            File f = new File(UUID_PATH);
            if (!f.exists()) {
                f.createNewFile();
            }
            String v = EncryptUtils.md5(localUid).toUpperCase();
            try (FileOutputStream ou = new FileOutputStream(f)) {
                ou.write(v.getBytes());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Uses the shared ToastCallback, which main() has already wrapped to post to the main thread.
     */
    public static void saveImage(Activity activity, String picData) {
        saveImage(activity, picData, ToastCallback.getInstance());
    }

    /**
     * Returns false for a null bitmap, when an old share file cannot be deleted or when writing
     * fails; PNG is lossless, so the quality value 100 is ignored.
     */
    public static boolean saveShareBitmap(Bitmap bm) {
        if (bm != null) {
            try {
                File f = new File(FileUtil.SHARE_PATH);
                if (f.exists() && !f.delete()) {
                    return false;
                }
                try (FileOutputStream ou = new FileOutputStream(f)) {
                    bm.compress(Bitmap.CompressFormat.PNG, 100, ou);
                    ou.flush();
                }
            } catch (Exception e) {
                e.printStackTrace();
                PGLog.e("save picture failed");
                return false;
            }
            return true;
        }
        return false;
    }


    /**
     * Inserts a MediaStore image row and streams the bitmap into it as JPEG at quality 90. On Q
     * and newer the row goes under DCIM/ via RELATIVE_PATH; below that, DATA is set to the
     * Pictures directory path. Success reports the content URI string. A null insert result or any
     * exception reports failure.
     */
    public static void saveSignImage(Context context, String fileName, Bitmap bitmap, SaveFileCallback callback) {
        try {
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_DCIM + "/");
            } else {
                values.put(MediaStore.MediaColumns.DATA, Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getPath());
            }
            values.put(MediaStore.MediaColumns.MIME_TYPE, "image/JPEG");
            Uri uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            if (uri != null) {
                try (OutputStream outputStream = context.getContentResolver().openOutputStream(uri)) {
                    if (outputStream != null) {
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, outputStream);
                        outputStream.flush();
                    }
                }
                callback.onSuccess(context, uri.toString());
            } else {
                callback.onFailed(context, new RuntimeException("uri is null after save image"));
            }
        } catch (Exception e) {
            PGLog.e(e.getMessage());
            e.printStackTrace();
            callback.onFailed(context, e);
        }
    }

    /**
     * A URL is loaded through Glide's blocking submit().get(), so this must run off the main
     * thread; saveImage dispatches it through DALREMEX.execute.
     */
    public static void saveImageDirect(Context context, String base64Data, SaveFileCallback callback) {
        try {
            Bitmap bitmap;
            if (URLUtil.isValidUrl(base64Data)) {
                bitmap = Glide.with(context).asBitmap().load(base64Data).submit().get();
            } else {
                // Strips a data-URI prefix, e.g. "data:image/png;base64,AAAA" becomes "AAAA";
                // split keeps only the text between the first comma and any second one.
                if (base64Data.contains(",")) {
                    base64Data = base64Data.split(",")[1];
                }
                // Malformed base64 makes Base64.decode throw IllegalArgumentException, caught
                // below; bytes that are not an image make decodeByteArray return null.
                byte[] bytes = Base64.decode(base64Data, Base64.NO_WRAP);
                bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            }
            if (bitmap != null) {
                saveBitmapToGallery(context, bitmap, callback);
            } else {
                callback.onFailed(context, new RuntimeException("image could not be decoded"));
            }

        } catch (Exception e) {
            e.printStackTrace();
            callback.onFailed(context, e);
        }
    }

    /**
     * The file name is the current time in milliseconds plus ".jpg". "xiaomi" is matched exactly
     * and Huawei case-insensitively, both getting DCIM/Camera, while other brands get DCIM. On Q
     * and newer the bitmap goes through saveSignImage and nothing further here runs.
     */
    private static void saveBitmapToGallery(Context context, Bitmap bitmap, SaveFileCallback callback) {
        String phoneBrand = Build.BRAND;
        String filename = System.currentTimeMillis() + ".jpg";
        String filePath;
        if (phoneBrand.equals("xiaomi")) {
            filePath = Environment.getExternalStorageDirectory().getPath() + "/DCIM/Camera/" + filename;
        } else if (phoneBrand.equalsIgnoreCase("Huawei")) {
            filePath = Environment.getExternalStorageDirectory().getPath() + "/DCIM/Camera/" + filename;
        } else {
            filePath = Environment.getExternalStorageDirectory().getPath() + "/DCIM/" + filename;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            FileUtil.saveSignImage(context, filename, bitmap, callback);
            return;
        }
        // Below Q, an existing file with the same name is replaced, the JPEG written directly and
        // then copied into the media store by insertImage. The callback gets the file path, not a
        // content URI.
        File file = new File(filePath);
        if (file.exists()) {
            file.delete();
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            if (bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out)) {
                out.flush();
                out.close();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {// android Q以上存图片需要保存到公有目录， 这时候需要用到他提供的专门的类
                    Uri url;
                    ContentValues values = new ContentValues();
                    values.put(MediaStore.Images.ImageColumns.DATA, file.getAbsolutePath());
                    values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/jpeg");
                    url = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                } else {
                    MediaStore.Images.Media.insertImage(context.getContentResolver(), file.getAbsolutePath(),
                            filename, null);
                }
                callback.onSuccess(context, filePath);
            } else {
                callback.onFailed(context, new RuntimeException("bitmap compress failed"));
            }
        } catch (Exception e) {
            PGLog.e(e.getMessage());
            e.printStackTrace();
            callback.onFailed(context, e);
        } finally {
            close(out);
        }
        // The media scan broadcast is sent after both success and failure.
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri contentUri = Uri.parse("file://" + filePath);
        mediaScanIntent.setData(contentUri);
        context.sendBroadcast(mediaScanIntent);
        return;
    }


    /**
     * 保存图片
     */
    public static void saveImage(Activity activity, String data, SaveFileCallback callback) {
        // If permission is not granted and may still be requested, a dialog explains the need
        // before the system prompt. If it can no longer be requested, a toast points to settings.
        // The save itself always runs through DALREMEX.execute.
        final String mediaPermission = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                ? Manifest.permission.READ_MEDIA_IMAGES : Manifest.permission.WRITE_EXTERNAL_STORAGE;
        // The callback is never called when the user cancels the dialog or when only the settings
        // toast is shown.
        PermissionInfoUtils.getPermissionInfo(mediaPermission, new IGetPermissionInfoCallback() {
            @Override
            public void result(PermissionInfo permissionInfo) {
                if (!permissionInfo.isGranted()) {
                    if (permissionInfo.isAsk()) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                        builder.setMessage(activity.getString(R.string.dalremex_webview_save_permission)).setPositiveButton(activity.getString(R.string.dalremex_webview_save_sure), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                PermissionProcessor.requestPermission(mediaPermission, new IPermissionGrantCallback() {
                                    @Override
                                    public void result(int i) {
                                        // A result of 0 is treated as granted; any other value
                                        // reports failure through the callback.
                                        if (i == 0) {
                                            DALREMEX.execute(() -> saveImageDirect(activity, data, callback));
                                        } else {
                                            callback.onFailed(activity, new RuntimeException("permission rejected"));
                                        }
                                    }
                                });
                            }
                        }).setNegativeButton(activity.getString(R.string.dalremex_webview_save_cancel), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // User cancelled the dialog
                            }
                        });
                        builder.show();
                    } else {
                        ToastUtils.dzCenterToast(activity, activity.getString(R.string.dalremex_webview_save_permission_setting));
                    }
                } else {
                    DALREMEX.execute(() -> saveImageDirect(activity, data, callback));
                }
            }
        });
    }

    /**
     * Methods may be called on the thread that ran the save; main() returns a wrapper that reposts
     * each call to the main thread.
     */
    public interface SaveFileCallback {
        void onFailed(Context context, Throwable e);

        void onSuccess(Context context, String uri);

        default SaveFileCallback main() {
            return new MainThreadCallback(this);
        }
    }

    /**
     * Posts each call to the main looper and returns at once; the context and arguments are held
     * until the post runs.
     */
    public static class MainThreadCallback implements SaveFileCallback {
        private final Handler mHandler = new Handler(Looper.getMainLooper());
        private final SaveFileCallback callback;

        public MainThreadCallback(SaveFileCallback c) {
            this.callback = c;
        }

        @Override
        public void onFailed(Context context, Throwable e) {
            mHandler.post(() -> callback.onFailed(context, e));
        }

        @Override
        public void onSuccess(Context context, String uri) {
            mHandler.post(() -> callback.onSuccess(context, uri));
        }
    }

    public static class ToastCallback implements SaveFileCallback {

        /**
         * Already wrapped by main(), and each method also posts through MainThreadUtil, so the
         * toast is shown on the main thread either way.
         */
        public final static SaveFileCallback instance = new ToastCallback().main();

        public static SaveFileCallback getInstance() {
            return instance;
        }

        @Override
        public void onFailed(Context context, Throwable e) {
            MainThreadUtil.post(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.dzCenterToast(context, context.getString(R.string.dalremex_webview_save_failed));
                }
            });
        }

        @Override
        public void onSuccess(Context context, String uri) {
            MainThreadUtil.post(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.dzCenterToast(context, context.getString(R.string.dalremex_webview_save_success));
                }
            });
        }
    }

}
