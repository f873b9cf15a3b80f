/*
 * Keeps one persistent ID per install, of the form "pd-" plus a random UUID. It is stored in a
 * file under the app's files directory, named by the MD5 of the package name. PUID is computed
 * once when the class loads: a valid stored ID is reused, and otherwise a new one is generated and
 * written back. getId and provide both return that cached value.
 */
package com.beltador.tracking;

import android.content.Context;

import com.beltador.eki_library.log.PGLog;
import com.beltador.gamelib.DALREMEX;
import com.beltador.gamelib.utils.EncryptUtils;
import com.beltador.gamelib.utils.FileUtil;
import com.beltador.gamelib.utils.tlog.TlogFieldValue;

import java.io.File;
import java.util.UUID;

public class PuidProvider extends TlogFieldValue.FieldValueProvider<String> {
    /**
     * Computed when the class loads, so DALREMEX must already hold the application by then. Calling
     * the empty init() forces that load.
     */
    public static final String PUID = loadOrCreatePuid();

    public static void init(){}

    /**
     * The regex needs "pd-" followed by exactly 36 hex digits or hyphens, the length of a UUID
     * string, for 39 characters in all. matches tests the whole string, and isEffectiveId must
     * pass as well.
     */
    public static boolean isValidPuid(String puid) {
        return isEffectiveId(puid) && puid.matches("pd-[a-f\\d\\-]{36}");
    }

    public static synchronized String loadOrCreatePuid() {
        Context context = DALREMEX.getInstance().getApplication();
        String filename = hashPackageName(context.getPackageName());
        File puidFile = new File(context.getFilesDir(), filename);
        String puid = readPuidFile(puidFile);
        // Null or unreadable file content fails this check and leads to a new ID.
        if (isValidPuid(puid)) {
            PGLog.d("puid internal:" + puid);
            return puid;
        } else {
            String newPuid = generatePuid();
            PGLog.d("puid generated:" + newPuid);
            writePuidFile(puidFile, newPuid);
            return newPuid;
        }
    }

    public static String getId() {
        return PUID;
    }

    @Override
    public String provide() {
        return PUID;
    }

    public static String hashPackageName(String packageName) {
        return EncryptUtils.md5(packageName);
    }

    public static String generatePuid() {
        return "pd-" + UUID.randomUUID();
    }

    public static String readPuidFile(File puidFile) {
        try {
            return FileUtil.readUtf(puidFile.getAbsolutePath());
        } catch (Exception e) {
            PGLog.d(e.getMessage());
            return null;
        }
    }

    /**
     * A failed write is only logged, so the new ID lasts for this process only and the next launch
     * generates another.
     */
    public static void writePuidFile(File puidFile, String puid) {
        try {
            FileUtil.writeUtf(puidFile.getAbsolutePath(), puid);
        } catch (Exception e) {
            PGLog.d(e.getMessage());
        }
    }
}
