/*
 * Keeps first-install data as JSON in two copies, one in the app's private files directory and one
 * in the public Downloads directory. getData() reads both and prefers the external copy. It
 * recomputes isFirstIns from which files exist and how far apart their creation times are, and it
 * fills missing ids from DeviceIdSource and BoxIdSource. It then writes the result back to both
 * paths and caches it. getData() is synchronized, so only one caller at a time reads and rewrites
 * the files.
 */
package com.lanberio;

import android.content.Context;
import android.os.Environment;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;
import com.beltador.eki_library.log.PGLog;
import com.beltador.gamelib.DALREMEX;
import com.beltador.gamelib.utils.AppUtil;
import com.beltador.gamelib.utils.FileUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class InstallStore {
    public static final File downloadDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);

    public static String getExternalPersistentPath() {
        String state = Environment.getExternalStorageState();
        // Returns null when external storage is not mounted; readData, writeData and uninstall all
        // treat a null path as an absent file. The package name gives each package its own file.
        if (!Environment.MEDIA_MOUNTED.equals(state)) {
            return null;
        }
        return new File(downloadDir, ".TlogPersistent_" + AppUtil.getPackageName()).getAbsolutePath();
    }

    public static String getInternalPersistentPath() {
        Context application = DALREMEX.getInstance().getApplication();
        return new File(application.getFilesDir(), ".TlogPersistent").getAbsolutePath();
    }

    public static long creationTime(String fileName) {
        return FileUtil.creationTime(fileName);
    }

    // 返回 1 表示卸载重装过；0、3 均视为首次安装
    public static int uninstall(String internalPath, String externalPath) {
        boolean inBox = false;
        if (internalPath != null) {
            inBox = new File(internalPath).exists();
        }
        boolean exBox = false;
        if (externalPath != null) {
            exBox = new File(externalPath).exists();
        }
        boolean canEx = downloadDir.canWrite();
        PGLog.d(String.format("installment status: in(%s) ex(%s) rw(%s)", inBox, exBox, canEx));
        // When both files exist, an internal file created at most 10000 after the external one, or
        // before it, returns 0; a difference of 15000 returns 1.
        if (inBox && exBox) { // 否则卸载重装过
            return creationTime(internalPath) - creationTime(externalPath) <= 10000 ? 0 : 1;
        }
        // Only the external copy present returns 1; only the internal copy present returns 3.
        if (exBox) {
            return 1;
        }
        if (inBox) {
            return 3;
        }
        // With neither file present, the result is 0 if Downloads is writable and 3 otherwise.
        return canEx ? 0 : 3;
    }


    public static class InstallData {
        /**
         * Fields are written under the long names; the single-letter alternateNames are also
         * accepted when fastjson reads the file.
         */
        @JSONField(name = "isFirstIns", alternateNames = "a")
        public Integer isFirstIns;
        @JSONField(name = "firstInsDeviceID", alternateNames = "b")
        public String firstInsDeviceId;
        @JSONField(name = "firstInsBoxID", alternateNames = "c")
        public String firstInsBoxId;
        @JSONField(name = "creationTime", alternateNames = "d")
        public long creationTime;

        /**
         * True only when creationTime is not negative and both ids pass isEffectiveId; getData()
         * uses this to decide whether its cache can be reused.
         */
        public boolean isValid() {
            return creationTime >= 0 && FieldFallback.IdProvider.isEffectiveId(firstInsBoxId)
                    && FieldFallback.IdProvider.isEffectiveId(firstInsDeviceId);
        }
    }

    /**
     * defaultData is a sentinel compared by identity: while cachedData still points at it,
     * getData() goes to the files. cachedData is volatile, so reads outside getData() see the
     * latest assignment.
     */
    public final static InstallData defaultData = new InstallData();
    public static volatile InstallData cachedData = defaultData;

    public synchronized static InstallData getData() {
        if (cachedData != defaultData && cachedData.isValid()) {
            return cachedData;
        }
        String inbox = getInternalPersistentPath();
        String exbox = getExternalPersistentPath();
        InstallData iw = readData(inbox);
        InstallData ew = readData(exbox);
        InstallData ret;
        if (ew != null) {
            ret = ew;
        } else if (iw != null) {
            ret = iw;
        } else { // !iw && !ew
            ret = new InstallData();
        }
        // This value is recomputed on every uncached call and overrides the stored one: a result
        // of 1 from uninstall gives 0, while 0 or 3 give 1. A second launch of the same install,
        // with both files made together, therefore still gets 1.
        ret.isFirstIns = uninstall(inbox, exbox) == 1 ? 0 : 1;
        // Zero means the data is new, so the current time is stamped once and then kept in later
        // writes.
        if (ret.creationTime == 0) {
            ret.creationTime = System.currentTimeMillis();
        }
        if (!FieldFallback.IdProvider.isEffectiveId(ret.firstInsDeviceId)) {
            ret.firstInsDeviceId = DeviceIdSource.getId();
        }
        if (!FieldFallback.IdProvider.isEffectiveId(ret.firstInsBoxId)) {
            ret.firstInsBoxId = BoxIdSource.getId();
        }
        // Writing to both paths recreates whichever copy was missing, so a later uncached call can
        // find both.
        writeData(ret, inbox);
        writeData(ret, exbox);
        cachedData = ret;
        return cachedData;
    }

    public static void writeData(InstallData data, String fileName) {
        try {
            if (fileName == null) {
                return;
            }
            File file = new File(fileName);
            // A missing file first gets its parent directories and an empty file; if creating the
            // file fails or throws, nothing is written.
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
            try (FileOutputStream out = new FileOutputStream(file, false)) {
                JSON.writeJSONString(out, data);
            }
        } catch (Exception e) {
            PGLog.d(e.toString());
        }
    }

    public static InstallData readData(String fileName) {
        if (fileName == null) {
            return null;
        }
        File file = new File(fileName);
        // Missing, unreadable or unparsable files all give null, which getData() treats as no
        // copy.
        if (!file.exists() || !file.canRead()) {
            return null;
        }
        try {
            try (FileInputStream in = new FileInputStream(file)) {
                return JSON.parseObject(in, InstallData.class);
            }
        } catch (Exception e) {
            PGLog.d(e.toString());
        }
        return null;
    }
}
