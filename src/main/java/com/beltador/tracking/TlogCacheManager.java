/*
 * Stores tlog request records as JSON files, one folder per event type under the app cache
 * directory, and uploads them later. writeRecord saves a record into its type's folder.
 * uploadCache queues a CacheCleanTask on a single background thread, which sends the newest files
 * and trims the folder to the type's report limit. A file is deleted only after its upload
 * succeeds, so a failed send leaves it in place for the next pass.
 */
package com.beltador.tracking;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.beltador.eki_library.log.PGLog;
import com.beltador.eki_library.model.networkTool.RetrofitClient;
import com.beltador.gamelib.DALREMEX;
import com.beltador.gamelib.model.api.TlogApi;
import com.beltador.gamelib.model.bean.BaseSvrResult;

import io.reactivex.functions.Consumer;
import io.reactivex.internal.functions.Functions;

import java.io.Closeable;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.LineNumberReader;
import java.io.Writer;
import java.util.Arrays;
import java.util.Comparator;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;

public class TlogCacheManager {

    /**
     * One worker with an unbounded queue runs cleanup tasks one at a time, so two cleanup passes
     * never run at once.
     */
    public static final ThreadPoolExecutor EXECUTOR =
            new ThreadPoolExecutor(1, 1, 10L, TimeUnit.SECONDS,
                    new LinkedBlockingQueue<Runnable>(),
                    new TlogThreadFactory("QOS_Fail"));

    static {
        // Lets the single worker thread exit after 10 idle seconds; the next task starts a new
        // one.
        EXECUTOR.allowCoreThreadTimeOut(true);
    }

    public static class FileTimeComparator implements Comparator<File> {
        @Override
        public int compare(File f1, File f2) {
            final long m1 = f1.lastModified();
            final long m2 = f2.lastModified();
            // The arguments are swapped to sort newest first, so a file modified at 200 sorts
            // before one modified at 100.
            return Long.compare(m2, m1);
        }
    }

    public static class CacheCleanTask implements Runnable {
        public final TlogEvent event;

        public CacheCleanTask(TlogEvent event) {
            this.event = event;
        }

        @Override
        public void run() {
            if (event != null && event.isEnabled()) {
                File dir = new File(SystemInfo.getContext().getCacheDir(), event.getTlogKey());
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                File[] files = dir.listFiles();
                if (files != null && files.length != 0) {
                    // Newest first.
                    Arrays.sort(files, new FileTimeComparator());
                    PGLog.d("cache " + files.length + " tlog under " + event.getTlogKey());
                    int limit = event.getReportLimit();
                    // For example, 25 files with a limit of 20 sends indexes 0 to 9 and deletes
                    // indexes 20 to 24. Files 10 to 19 stay on disk for a later pass.
                    int time = Math.min(10, limit);
                    // Upload at most 10 of the newest, delete everything beyond the limit.
                    for (int index = 0; index < files.length && index < time; ++index) {
                        uploadFile(files[index]);
                    }
                    for (int index = limit; index < files.length; ++index) {
                        discardFile(files[index]);
                    }
                    // When the limit exceeds the file count, the logged difference is negative and
                    // no file was deleted.
                    PGLog.d(String.format("delete over cached tlog (%s-%s)=%s",
                            files.length, limit, (files.length - limit)));
                }
            }
        }
    }


    public static void uploadFile(File file) {
        sendFile(file);
    }

    public static void discardFile(File file) {
        deleteFile(file);
    }

    public static void deleteFile(File file) {
        //noinspection ResultOfMethodCallIgnored
        try {
            file.delete();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void sendFile(File file) {
        String url = DALREMEX.getInstance().getTlogUrl();
        // Without a tlog URL nothing is sent, and the file stays on disk for a later pass.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        RouterRequest2 record = readRecord(file);
        if (record == null) {
            return;
        }
        String body = record.getParams();
        String attached = record.getUrlQueries();
        // Appends the saved type query after any query already in the URL, so "?a=1" with "t=2"
        // becomes "?a=1&t=2".
        if (attached != null) {
            final HttpUrl httpUrl = HttpUrl.parse(url);
            final HttpUrl.Builder b = httpUrl.newBuilder();
            if (httpUrl.query() == null) {
                b.encodedQuery(attached);
            } else {
                b.encodedQuery(httpUrl.query() + "&" + attached);
            }
            url = b.build().toString();
        }
        // Success deletes the file. Errors go to an empty consumer, so a failed upload keeps the
        // file for a retry.
        RetrofitClient.create(TlogApi.class).post(record.getHeaders(), url, body).subscribe(new Consumer<BaseSvrResult>() {
            @Override
            public void accept(BaseSvrResult result) {
                deleteFile(file);
            }
        }, Functions.emptyConsumer());
    }

    public static RouterRequest2 readRecord(File file) {
        LineNumberReader reader = null;
        try {
            reader = new LineNumberReader(new FileReader(file));
            String line;
            StringBuilder sb = new StringBuilder();
            while ((line = reader.readLine()) != null) {
                // Lines are joined without separators, which suits the single-line JSON that
                // writeRecord writes.
                sb.append(line);
            }
            return JSON.parseObject(sb.toString(), new TypeReference<RouterRequest2>() {
            });
        } catch (Exception e) {
            // Any read or parse failure yields null, which sendFile treats as nothing to send.
            return null;
        } finally {
            closeQuietly(reader);
        }
    }

    public static void writeRecord(TlogEvent type, RouterRequest2 request) {
        // Records without params are dropped before anything is written.
        if (request == null || TextUtils.isEmpty(request.getParams())) {
            return;
        }
        if (type == null) {
            type = CacheTypes.commonType;
        }
        // Stores the type's query inside the record so that sendFile can append it to the URL at
        // upload time.
        request.setUrlQueries(type.getQuery());
        Writer writer = null;
        try {
            File dir = new File(SystemInfo.getContext().getCacheDir(), type.getTlogKey());
            if (!dir.exists()) {
                dir.mkdirs();
            }
            // The file name is the current time in milliseconds. If that name is taken, the next
            // free number is used, so each record gets its own file.
            long name = System.currentTimeMillis();
            File cacheFile = new File(dir, String.valueOf(name));
            while (!cacheFile.createNewFile()) cacheFile = new File(dir, String.valueOf(++name));
            writer = new FileWriter(cacheFile);
            writer.write(JSON.toJSONString(request));
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeQuietly(writer);
        }
    }

    public static void uploadAllCaches() {
        // Each distinct type is queued once per call, in registration order.
        for (TlogEvent type : CacheTypes.getTypes()) {
            uploadCache(type);
        }
    }

    public static void uploadCache(TlogEvent type) {
        // Types that are not ready are skipped, and their files stay on disk for a later call.
        if (!type.isSdkReady()) {
            return;
        }
        EXECUTOR.execute(new CacheCleanTask(type));
    }

    public static void closeQuietly(Closeable close) {
        if (close != null) {
            try {
                close.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
