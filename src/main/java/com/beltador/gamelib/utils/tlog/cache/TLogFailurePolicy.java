/*
 * Keeps logs that could not be sent as one JSON file each under the app cache directory, in a
 * subfolder per log type, and resends them later. cache() writes a CacheLog file at once on the
 * calling thread. checkFailureLog() queues a CheckFailureLogTask on a single worker thread. That
 * task sorts the type's files newest first, posts the newest few and deletes the oldest beyond the
 * type's cache limit. A file is removed only when its upload succeeds; otherwise it waits for the
 * next check.
 */
package com.beltador.gamelib.utils.tlog.cache;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.beltador.eki_library.model.networkTool.RetrofitClient;
import com.beltador.gamelib.DALREMEX;
import com.beltador.gamelib.model.api.TlogApi;
import com.beltador.tracking.TlogThreadFactory;
import com.beltador.gamelib.utils.tlog.TLogUtil;

import io.reactivex.internal.functions.Functions;

import java.io.Closeable;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.LineNumberReader;
import java.util.Arrays;
import java.util.Comparator;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class TLogFailurePolicy {

    //线程池配置
    private static final int MAX_POST_COUNT = 10;
    private static final ThreadPoolExecutor errorExecutor;

    static {
        // One core thread and one maximum thread with an unbounded queue, so checks queue up
        // without limit and run one at a time; the 10-second keep-alive plus
        // allowCoreThreadTimeOut lets the thread end when idle.
        errorExecutor = new ThreadPoolExecutor(1, 1, 10, TimeUnit.SECONDS, new LinkedBlockingQueue<>(), new TlogThreadFactory("QOS_Fail"));
        errorExecutor.allowCoreThreadTimeOut(true);
    }

    /**
     * Drops a null entry or one with empty log text, and uses COMMON when no type is given; write
     * errors are printed and swallowed, so the caller gets no signal of failure.
     */
    public static void cache(TLogType tLogType, CacheLog tLog) {
        if (tLog == null || TextUtils.isEmpty(tLog.getLog())) return;
        if (tLogType == null) tLogType = TLogGroup.COMMON;
        FileWriter fileWriter = null;
        try {
            // Same directory that CheckFailureLogTask lists for this type, which is how cached
            // files are found again.
            File cacheFileDir = new File(TLogUtil.getContext().getCacheDir(), tLogType.cacheDir());
            if (!cacheFileDir.exists()) cacheFileDir.mkdirs();
            // The file name is the current time in milliseconds. If that name is taken, the next
            // free number is used, so each cached log gets its own file.
            long name = System.currentTimeMillis();
            File file = new File(cacheFileDir, String.valueOf(name));
            while (!file.createNewFile()) file = new File(cacheFileDir, String.valueOf(++name));
            fileWriter = new FileWriter(file);
            fileWriter.write(JSON.toJSONString(tLog));
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closing flushes the FileWriter; without it the JSON may never reach the file.
            close(fileWriter);
        }
    }

    /**
     * 检测上报各类日志
     */
    public static void checkFailureLog() {
        // Only queues one task per type from TLogType.values(); the uploads happen later on the
        // worker thread, so this returns at once.
        for (TLogType tLogType : TLogType.values()) {
            checkFailureLog(tLogType);
        }
    }

    public static void checkFailureLog(TLogType tLogType) {
        errorExecutor.execute(new CheckFailureLogTask(tLogType));
    }

    private static void close(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                // IGNORE
                e.printStackTrace();
            }
        }
    }

    /**
     * The boolean result of File.delete is ignored, so a file that fails to delete stays and is
     * picked up again on a later check.
     */
    private static void delete(File file) {
        try {
            file.delete();
        } catch (Exception e) {
            // IGNORE
            e.printStackTrace();
        }
    }

    private static void delete(File[] pendingDeleteFiles) {
        for (File file : pendingDeleteFiles) {
            delete(file);
        }
    }

    private static void post(File failureLogFile) {
        // Returns with the file kept when no upload URL is set or when the file cannot be read or
        // parsed.
        String tlogUrl = DALREMEX.getInstance().getTlogUrl();
        if (TextUtils.isEmpty(tlogUrl)) return;
        CacheLog failureLog = readLog(failureLogFile);
        if (failureLog == null)  return;
        String log = failureLog.getLog();
        // Only the log text is sent, not the router. The file is deleted on success, and the error
        // consumer discards failures so the file stays for a retry.
        RetrofitClient.create(TlogApi.class)
                .sendTlog(tlogUrl, log)
                .subscribe(baseSvrResult -> {
                    delete(failureLogFile);
                }, Functions.emptyConsumer());
    }

    /**
     * Lines are joined with no separator, so line breaks are lost before parsing; any read or
     * parse exception yields null.
     */
    private static CacheLog readLog(File file) {
        LineNumberReader lineNumberReader = null;
        StringBuilder str = new StringBuilder();
        String line;
        try {
            lineNumberReader = new LineNumberReader(new FileReader(file));
            while ((line = lineNumberReader.readLine()) != null) {
                str.append(line);
            }
            return JSON.parseObject(str.toString(), new TypeReference<CacheLog>() {
            });
        } catch (Exception e) {
            // IGNORE
            return null;
        } finally {
            close(lineNumberReader);
        }
    }

    /**
     * Per-type job run on the worker thread: it uploads the newest cached files and trims the
     * folder to the type's cache count.
     */
    private static class CheckFailureLogTask implements Runnable {

        private final TLogType tLogType;

        CheckFailureLogTask(TLogType tLogType) {
            this.tLogType = tLogType;
        }

        @Override
        public void run() {
            // Types with caching off are skipped entirely, so files already in their folder are
            // neither posted nor pruned.
            if (tLogType == null || !tLogType.isCacheEnabled()) return;
            File cacheFileDir = new File(TLogUtil.getContext().getCacheDir(), tLogType.cacheDir());
            if (!cacheFileDir.exists()) cacheFileDir.mkdirs();
            // listFiles returns null when the path is not a readable directory, which is treated
            // like an empty folder.
            File[] files = cacheFileDir.listFiles();
            if (files == null || files.length == 0) return;
            // Newest first, so the uploads below favour recent logs and the deletions hit the
            // oldest.
            Arrays.sort(files, new FileComparator());
            int cacheCount = tLogType.cacheCount();
            // Posts at most min(10, cacheCount) of the newest files; with 15 files and cacheCount
            // 12, indices 0–9 are posted.
            for (int i = 0; i < files.length && i < Math.min(MAX_POST_COUNT, cacheCount); i++) {
                post(files[i]);
            }

            // Deletes everything past the newest cacheCount files. With 15 files and cacheCount
            // 12, indices 12–14 go and 10–11 wait unsent for the next check. With cacheCount 0,
            // all files are deleted and none are posted.
            for (int i = cacheCount; i < files.length; i++) {
                delete(files[i]);
            }
        }

    }

    private static class FileComparator implements Comparator<File> {

        @Override
        public int compare(File o1, File o2) {
            long lastModified1 = o1.lastModified();
            long lastModified2 = o2.lastModified();
            // Arguments are swapped to sort descending: a file modified at 200 sorts before one at
            // 100, because compare(older, newer) = Long.compare(200, 100) = 1.
            return Long.compare(lastModified2, lastModified1);
        }
    }

}
