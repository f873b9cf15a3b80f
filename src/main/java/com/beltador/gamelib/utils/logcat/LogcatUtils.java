/*
 * Sets up SDK log capture into a per-app, per-day file in the private "sdk_logcat" directory, and
 * uploads that file together with device and app details. writeLocalLog installs SdkLogWriter as
 * the Logcat writer; on each entry, the writer trims its file to a tail once it passes a size
 * threshold and, whenever it opens a new stream, deletes files older than 24 hours. uploadLog
 * sends getParams and getLogPart as one multipart request and reports the outcome through a
 * listener and a toast. init registers a floating-window lifecycle callback once per process.
 */
package com.beltador.gamelib.utils.logcat;

import android.app.Application;
import android.content.Context;

import com.alibaba.fastjson.util.IOUtils;
import com.beltador.eki_library.log.PGLog;
import com.beltador.eki_library.model.networkTool.RetrofitClient;
import com.beltador.eki_library.model.networkTool.SimpleRequestPoster;
import com.beltador.gamelib.DALREMEX;
import com.beltador.gamelib.utils.PcActivityManager;
import com.beltador.gamelib.utils.ToastUtils;
import com.beltador.log.LogWriter;
import com.beltador.log.Logcat;
import com.beltador.gamelib.utils.tlog.TLogUtil;

import io.reactivex.functions.Consumer;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * 启动与配置log管理
 */
public class LogcatUtils {

    /**
     * Non-null once init has run; init checks it under its lock, so the callback is registered at
     * most once.
     */
    public static volatile Application.ActivityLifecycleCallbacks sCallbacks;


    /**
     * Builds the same Log_<appId>_<yyyyMMdd>.log name as SdkLogWriter, in the same directory, so
     * it finds only the file for the current day, e.g. "Log_1001_<today>.log"; it returns null
     * when that file does not exist.
     */
    public static MultipartBody.Part getLogPart() {
        String date = new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(new Date());
        int currentAppId = DALREMEX.getInstance().getAppId();
        File file = new File(DALREMEX.getInstance().getActivity().getDir("sdk_logcat", Context.MODE_PRIVATE), String.format("Log_%s_%s.log", currentAppId, date));
        PGLog.d("" + file.getPath());
        if (file.exists()) {
            RequestBody requestFile = RequestBody.create(file, MediaType.parse("multipart/form-data"));
            return MultipartBody.Part.createFormData("logFile", file.getName(), requestFile);
        }
        return null;
    }

    /**
     * Each value is wrapped as a multipart/form-data body, with null turned into ""; memory and
     * disk figures are divided by 1024 before sending, e.g. 4194304 becomes "4096".
     */
    public static Map<String, RequestBody> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("clientid", String.valueOf(DALREMEX.getInstance().getAppId()));
        params.put("event_id", String.valueOf(DALREMEX.getInstance().getEventId()));
        params.put("plat_name", DALREMEX.getInstance().getChannel());
        params.put("plat_version", DALREMEX.getInstance().getChannelVersion());
        params.put("platform_sdk_version", "2.1.6.11");
        params.put("env_url", RetrofitClient.baseUrl());
        params.put("env", "release");
        params.put("device_id", TLogUtil.Device.deviceId());
        params.put("device_type", TLogUtil.Device.os());
        params.put("os_version", TLogUtil.Device.systemVersion());
        long ram = TLogUtil.Memory.totalMemFormat() / 1024L;
        params.put("ram", String.valueOf(ram));
        long rom = TLogUtil.Disk.diskSizeFormat() / 1024L;
        params.put("rom", String.valueOf(rom));
        long unuseRom = TLogUtil.Disk.diskFreeSizeFormat() / 1024L;
        params.put("unuse_rom", String.valueOf(unuseRom));

        Map<String, RequestBody> bodyParams = new HashMap<>();
        for (String key : params.keySet()) {
            String value = params.get(key) == null ? "" : params.get(key);
            bodyParams.put(key, RequestBody.create(value,
                    MediaType.parse("multipart/form-data")));

        }
        return bodyParams;
    }

    /**
     * Logcat初始化
     */
    public static synchronized void init(Context context) {
        if (sCallbacks == null) {
            FloatingLifecycle callback = new FloatingLifecycle();
            DALREMEX.getInstance().getApplication().registerActivityLifecycleCallbacks(callback);
            sCallbacks = callback;
            LogcatFloatingWindow.autoShow(PcActivityManager.getTopActivity());
        }
    }

    public interface uploadListener {
        /**
         * Receives "工单号:<id>" when the server reports success, otherwise "上传失败".
         */
        void finish(String obj);
    }

    /**
     * 上传日志
     */
    public static void uploadLog(final uploadListener listener) {
        // Parameters and the log part are read when the call is built, so the upload contains the
        // log as it stood then; the part may be null if no file exists for the day.
        SimpleRequestPoster.commit(
                RetrofitClient.create(LogUploadApi.class)
                        .upload("https://feedback.example/api/external/userFeedback/addUserFeedback",
                                getParams(), getLogPart()),
                new Consumer<LogResult>() {
                    @Override
                    public void accept(LogResult uploadLog) throws Exception {
                        if (listener != null) {
                            // The listener is optional; the toast is shown either way, with the
                            // server's message on failure.
                            listener.finish(uploadLog.isSuccess() ? ("工单号:" + uploadLog.getData().getId()) : "上传失败");
                        }
                        ToastUtils.dzCenterToast(DALREMEX.getInstance().getActivity(), uploadLog.isSuccess() ? "已上传" : uploadLog.getMsg());
                    }
                });
    }

    /**
     * 本地存入日志,用于上传
     */
    public static synchronized void writeLocalLog(Context context) {
        // A new SdkLogWriter is installed only when the current writer is not one already, so
        // repeated calls keep the open writer and its file.
        Logcat.Config config = Logcat.getGlobalConfig();
        if (!(config.getWriter() instanceof SdkLogWriter)) {
            config.setWriter(new SdkLogWriter(context));
        }
        Logcat.setMaxBufferSize(500);
        Logcat.start();
    }

    /**
     * 写入本地存储
     * 日志文件大小达到 20M * factor 时截断，仅保留末尾部分；
     * 修改时间超过24小时的旧文件删除
     */
    public static class SdkLogWriter implements LogWriter {

        /**
         * 20 MiB, which is 20971520 bytes; the trim threshold is this times factor, e.g. 15728640
         * bytes with the default 0.75.
         */
        public final static int MAX_LOG_SIZE = 20 * 1024 * 1024;
        /**
         * Must lie strictly between 0 and 1, as the constructor checks.
         */
        public final float factor;
        public final File logcatDir;
        /**
         * The file name is fixed from the date at construction, so one writer keeps writing to the
         * same day's file.
         */
        public final File log;

        /**
         * Opened lazily by getOutput and reset to null by close, so the next write reopens the
         * file in append mode.
         */
        public volatile BufferedWriter writer;

        public SdkLogWriter(Context context) {
            this(context, 0.75f);
        }

        public SdkLogWriter(Context context, float factor) {
            if (factor >= 1f || factor <= 0f) {
                throw new IllegalArgumentException("factor must in (0, 1), current: " + factor);
            }

            this.factor = factor;
            this.logcatDir = context.getDir("sdk_logcat", Context.MODE_PRIVATE);

            String date = new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(new Date());
            int currentAppId = DALREMEX.getInstance().getAppId();
            log = new File(logcatDir, String.format("Log_%s_%s.log", currentAppId, date));
        }

        /**
         * Order matters: the file is created if needed, then trimmed (which may close the writer),
         * and only then is the existing writer reused or a new one opened. Old-file cleanup runs
         * only when a new writer is opened.
         */
        private synchronized Writer getOutput() {
            if (!log.exists()) {
                try {
                    log.createNewFile();
                } catch (IOException ignored) {
                }
            }
            truncFile();
            if (writer != null) {
                return writer;
            }

            try {
                writer = new BufferedWriter(new FileWriter(log, true));
            } catch (IOException e) {
                e.printStackTrace();
            }

            File[] files = logcatDir.listFiles();//删除文件
            // Deletes any plain file in the log directory whose last modification is more than 24
            // hours old; subdirectories are skipped.
            for (int i = 0; files != null && i < files.length; i++) {
                File mFile = files[i];
                if (!mFile.isDirectory()) {
                    if (System.currentTimeMillis() - mFile.lastModified() > TimeUnit.HOURS.toMillis(24)) {
                        mFile.delete();
                    }
                }
            }

            return writer;
        }

        /**
         * Keeps the tail of the file once it reaches the threshold. With factor 0.75 and ample
         * heap, a 16777216-byte file keeps its last min(freeMemory/2, 7864320) bytes, so it is
         * read from offset 8912896.
         */
        private void truncFile() {
            if (log.length() < MAX_LOG_SIZE * factor) {
                return;
            }
            int length = (int) Math.min(Runtime.getRuntime().freeMemory() / 2, ((int) (MAX_LOG_SIZE * factor * 0.5)));
            // The buffered writer is closed before the file is rewritten, so it cannot keep
            // appending at its old position; getOutput opens a fresh one afterwards.
            close();

            RandomAccessFile randomAccessFile = null;
            try {
                randomAccessFile = new RandomAccessFile(log, "rw");
                long offset = randomAccessFile.length() - length;
                if (offset < 0) {
                    return;
                }

                randomAccessFile.seek(offset);
                byte[] data = new byte[length];

                // read can return fewer bytes than requested, so only size bytes are written back.
                int size = randomAccessFile.read(data);
                if (size < 0) {
                    return;
                }

                // setLength(0) also moves the file pointer to 0, so the tail is written at the
                // start of the file.
                randomAccessFile.setLength(0);
                randomAccessFile.write(data, 0, size);
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                IOUtils.close(randomAccessFile);
            }
        }

        @Override
        public void close() {
            // writer is set to null even if closing throws, so the next write opens a new stream.
            try {
                IOUtils.close(writer);
            } finally {
                writer = null;
            }
        }

        @Override
        public void write(String log) {
            Writer writer = getOutput();
            if (writer != null) {
                try {
                    writer.write(log);
                    writer.write("\n");
                    // Flushing after each entry keeps the file length current for the next trim
                    // check and for an upload made at any time.
                    writer.flush();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
