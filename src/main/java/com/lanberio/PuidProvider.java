package com.lanberio;

import android.content.Context;

import com.beltador.eki_library.log.PGLog;
import com.beltador.gamelib.DALREMEX;
import com.beltador.gamelib.utils.EncryptUtils;
import com.beltador.gamelib.utils.FileUtil;

import java.io.File;
import java.util.UUID;

/**
 * 生成并持久化存储唯一的应用程序 ID（PUID）
 */
public class PuidProvider extends FieldFallback.IdProvider<String> {

    /**
     * The PUID is resolved once, during class initialisation. The first use of this class does
     * file I/O on that thread and needs the DALREMEX application to be set.
     */
    public static final String puid;

    static {
        puid = loadOrCreatePuid();
    }

    /**
     * 读取本地已有的 PUID
     * <p>
     * 如果有则复用；如果没有则新生成并写入文件
     */
    public static synchronized String loadOrCreatePuid() {
        Context application = DALREMEX.getInstance().getApplication();
        String packageName = application.getPackageName();
        // The file is named after the MD5 of the package name and kept in the app's files
        // directory, so each package has its own file.
        String fileName = md5(packageName);
        File pdFile = new File(application.getFilesDir(), fileName);

        String puid = readPuid(pdFile);
        // The stored value is reused only if it is valid. A failed read (null) or content in any
        // other form leads to a new id that overwrites the file.
        if (isValidPuid(puid)) {

            PGLog.d("puid internal:" + puid);
            return puid;
        }

        puid = newPuid();
        PGLog.d("puid generated:" + puid);
        // A write failure is only logged. The new id is still returned, so the next process start
        // generates yet another id.
        writePuid(pdFile, puid);
        return puid;
    }

    /**
     * 获取当前持久化的 PUID
     */
    public static String getId() {
        return puid;
    }

    /**
     * 判断 PUID 是否合法（有效 id，且符合标准格式）
     */
    public static boolean isValidPuid(String puid) {
        // matches() requires the whole string to fit. "pd-" followed by a lowercase UUID string of
        // 36 characters passes. Uppercase hex or a trailing newline fails.
        return FieldFallback.IdProvider.isEffectiveId(puid) && puid.matches("pd-[a-f\\d\\-]{36}");
    }

    @Override
    public String provide() {
        return getId();
    }

    /* *******************************************************************************************
     * 内部函数
     * ******************************************************************************************/

    /**
     * 计算存放 PUID 的文件名
     */
    public static String md5(String packageName) {
        return EncryptUtils.md5(packageName);
    }

    /**
     * 生成 PUID
     */
    public static String newPuid() {
        // UUID.toString() gives 36 lowercase hex digits and hyphens, which is the form isValidPuid
        // accepts.
        return "pd-" + UUID.randomUUID();
    }

    /**
     * 读取本地文件中的 puid
     */
    public static String readPuid(File pdFile) {
        try {
            return FileUtil.readUtf(pdFile.getAbsolutePath());
        } catch (Exception e) {
            PGLog.d(e.getMessage());
        }
        return null;
    }

    /**
     * 写入本地文件中的 puid
     */
    public static void writePuid(File pdFile, String puid) {
        try {
            FileUtil.writeUtf(pdFile.getAbsolutePath(), puid);
        } catch (Exception e) {
            PGLog.d(e.getMessage());
        }
    }

    public static void init() {
    }

}
