/*
 * Decides whether this is a first install by keeping one record in two files, one in the app's
 * internal files directory and one in the public Downloads directory, and comparing their creation
 * times. getData prefers the external copy and recomputes isFirstIns through uninstall. It fills a
 * missing creation time, device ID and box ID, writes the record to both files and caches it.
 */
package com.beltador.tracking;

import android.content.Context;
import android.os.Environment;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;
import com.beltador.eki_library.log.PGLog;
import com.beltador.gamelib.DALREMEX;
import com.beltador.gamelib.utils.AppUtil;
import com.beltador.gamelib.utils.FileUtil;
import com.beltador.gamelib.utils.tlog.TlogFieldValue.FieldValueProvider;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

/**
 * 根据存储层级以及存储时间，确认是否第一次安装。
 */
public class InstallRecordStore {
    public static final File downloadsDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
    public static final InstallRecord defaultRecord = new InstallRecord();
    /**
     * Starts as the defaultRecord sentinel, so getData can tell that nothing has been computed
     * yet.
     */
    public static volatile InstallRecord cachedRecord = defaultRecord;

    /**
     * 获取外部存储层级保存文件的绝对路径
     *
     * @return 如果外部存储不可用，则返回null
     */
    public static String getExternalPersistPath() {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return new File(downloadsDir, ".TlogPersistent_" + AppUtil.getPackageName()).getAbsolutePath();
        } else {
            return null;
        }
    }

    /**
     * 获取内存存储层级保存文件的绝对路径
     */
    public static String getInternalPersistPath() {
        Context application = DALREMEX.getInstance().getApplication();
        return new File(application.getFilesDir(), ".TlogPersistent").getAbsolutePath();
    }

    public static long ct(String path) {
        return FileUtil.creationTime(path);
    }

    public static synchronized InstallRecord getData() {
        // A record whose device or box ID is not yet effective, such as a box ID read before
        // BoxIdProvider.init stored one, is rebuilt and rewritten on the next call.
        if (cachedRecord != defaultRecord && cachedRecord.isValid()) {
            return cachedRecord;
        }

        final String inPath = getInternalPersistPath();
        final String exPath = getExternalPersistPath();
        InstallRecord inData = readRecord(inPath);
        InstallRecord exData = readRecord(exPath);

        InstallRecord data;
        if (exData != null) {
            data = exData;
        } else if (inData != null) {
            data = inData;
        } else {
            data = new InstallRecord();
        }

        int uninstall = uninstall(inPath, exPath);

        // Only an uninstall result of 1 gives isFirstIns 0; results 0 and 3 both give 1.
        data.isFirstIns = uninstall == 1 ? 0 : 1;
        // creationTime keeps its first value, because later calls read it back from the file.
        if (data.creationTime == 0) {
            data.creationTime = System.currentTimeMillis();
        }

        if (!FieldValueProvider.isEffectiveId(data.firstInsDeviceId)) {
            data.firstInsDeviceId = DeviceIdProvider.getId();
        }
        if (!FieldValueProvider.isEffectiveId(data.firstInsBoxId)) {
            data.firstInsBoxId = BoxIdProvider.getId();
        }
        // writeRecord ignores a null path, so an unmounted external store only skips that copy.
        writeRecord(data, inPath);
        writeRecord(data, exPath);

        cachedRecord = data;
        return cachedRecord;
    }

    /**
     * 比较内外存储的记录文件，返回 1 表示已存在更早的外部记录。
     */
    public static int uninstall(String inPath, String exPath) {
        boolean in = inPath != null && (new File(inPath)).exists();
        boolean ex = exPath != null && (new File(exPath)).exists();
        boolean canWrite = downloadsDir.canWrite();
        PGLog.d(String.format("installment status: in(%s) ex(%s) rw(%s)", in, ex, canWrite));

        if (in && ex) {
            // If the internal file is newer by more than 10000, this counts as a reinstall. For
            // example, internal 25000 against external 10000 differs by 15000 and returns 1, while
            // 18000 against 10000 differs by 8000 and returns 0.
            return ct(inPath) - ct(exPath) > 10000 ? 1 : 0;
        }
        // Only the external file present returns 1, only the internal returns 3, and neither
        // returns 0 when Downloads is writable and 3 otherwise.
        if (ex) {
            return 1;
        }
        if (in) {
            return 3;
        }
        return canWrite ? 0 : 3;
    }

    public static void writeRecord(InstallRecord data, String path) {
        if (path == null) {
            return;
        }
        try {
            File file = new File(path);
            // A new file needs its parent directories; a failed or refused creation skips the
            // write without logging.
            if (!file.exists()) {
                file.getParentFile().mkdirs();
                try {
                    if (!file.createNewFile()) {
                        return;
                    }
                } catch (Exception e) {
                    return;
                }
            }
            // append is false, so each write replaces the whole file.
            try (FileOutputStream out = new FileOutputStream(file, false)) {
                JSON.writeJSONString(out, data);
            }
        } catch (Exception e) {
            PGLog.d(e.toString());
        }
    }

    public static InstallRecord readRecord(String path) {
        if (path == null) {
            return null;
        }
        File file = new File(path);
        // Absent or unreadable files, like parse errors below, give null, which getData treats as
        // no record.
        if (!file.exists() || !file.canRead()) {
            return null;
        }
        try {
            try (FileInputStream in = new FileInputStream(file)) {
                return JSON.parseObject(in, InstallRecord.class);
            }
        } catch (Exception e) {
            PGLog.d(e.toString());
        }
        return null;
    }

    public static class InstallRecord {
        /**
         * alternateNames let files with the short keys a to d be read as well.
         */
        @JSONField(name = "isFirstIns", alternateNames = "a") // 0:非首次, 1:首次
        public Integer isFirstIns;

        @JSONField(name = "firstInsDeviceID", alternateNames = "b") // 首次安装时的设备ID
        public String firstInsDeviceId;

        @JSONField(name = "firstInsBoxID", alternateNames = "c") // 首次安装时的盒子ID
        public String firstInsBoxId;

        @JSONField(name = "creationTime", alternateNames = "d")
        public long creationTime;

        /**
         * Requires creationTime >= 0 and both IDs effective; isFirstIns is not checked.
         */
        public boolean isValid() {
            return creationTime >= 0 && FieldValueProvider.isEffectiveId(firstInsBoxId) && FieldValueProvider.isEffectiveId(firstInsDeviceId);
        }
    }
}
