/*
 * Exposes the FileDownloader library through the Downloader API of Flowables, keeping a database
 * record per caller id that holds the url, the destination relative to an app root directory and
 * the library's task id. Each public method wraps a private real* method in a Flowable that runs
 * it on subscription, emits its one result and completes, or passes any exception to onError.
 * Start, completion and delete events go as messages to a main-looper Handler, whose
 * TaskListenerCallback tracks pending task ids and shows a completed notification once all
 * recorded tasks have ended. A download error hands the task's Download to FailedTasksManager,
 * sorted by whether it required WiFi. init configures the library from the Application, and
 * getInstance needs DALREMEX to already hold that Application.
 */
package com.beltador.gamelib.utils.download;

import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadLargeFileListener;
import com.liulishuo.filedownloader.FileDownloadQueueSet;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.connection.FileDownloadUrlConnection;
import com.liulishuo.filedownloader.services.ForegroundServiceConfig;
import com.liulishuo.filedownloader.util.FileDownloadUtils;
import com.beltador.eki_library.log.PGLog;
import com.beltador.gamelib.DALREMEX;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Lazily created singleton that holds the DAO, the shared task listener, the Handler for task
 * events and the root directory that every destination is resolved against.
 */
public class FileDownloaderWrapper extends Downloader {
    /**
     * Set only inside getInstance's synchronized block.
     */
    private static volatile FileDownloaderWrapper instance;
    /**
     * Bound to the main looper, so TaskListenerCallback's map is read and written only on the main
     * thread and needs no locking.
     */
    private final Handler handler;
    /**
     * Listener shared by every task: single downloads set it on the task, and batch downloads pass
     * it to the queue set.
     */
    private final FileDownloadLargeFileListenerEmptyImpl fileDownloadListener;
    private final DownloadDao downloadDao;
    /**
     * Every stored dest is appended to this directory's absolute path. It is the external files
     * directory, or the internal files directory when external storage returns null, which is why
     * the field is not final.
     */
    private File defaultRootFile;

    /**
     * Listener whose callbacks do nothing except log pauses, so a subclass overrides only the
     * events it needs. Its private constructor leaves creation to the enclosing class.
     */
    public static class FileDownloadLargeFileListenerEmptyImpl extends FileDownloadLargeFileListener {

        private FileDownloadLargeFileListenerEmptyImpl() {
        }

        @Override
        public void pending(BaseDownloadTask task, long soFarBytes, long totalBytes) {
        }

        @Override
        public void progress(BaseDownloadTask task, long soFarBytes, long totalBytes) {
        }

        @Override
        public void paused(BaseDownloadTask task, long soFarBytes, long totalBytes) {
            PGLog.d("download paused: " + task.getUrl() + "  " + task.getPath());
        }

        @Override
        public void completed(BaseDownloadTask task) {
        }

        @Override
        public void warn(BaseDownloadTask task) {
        }

        @Override
        public void error(BaseDownloadTask task, Throwable e) {
        }
    }

    /**
     * Keeps, per library task id carried in arg1, whether that task has ended, and turns the
     * moment when every recorded task has ended into a single completed notification.
     */
    public static class TaskListenerCallback implements Handler.Callback {
        private static final int BEGIN = 1;
        private static final int END = 2;
        private static final int REMOVE = 3;
        /**
         * Task id to ended flag: false after BEGIN, true after END.
         */
        private final Map<Integer, Boolean> result;
        private final Context context;

        public TaskListenerCallback(Context context) {
            this.context = context;
            result = new HashMap<>();
        }

        /**
         * Returns true when no entry is false, which includes an empty map; notifyIfAllCompleted
         * therefore checks for emptiness separately.
         */
        private boolean checkAllCompleted() {
            Set<Map.Entry<Integer, Boolean>> entries = result.entrySet();
            for (Map.Entry<Integer, Boolean> entry : entries) {
                if (!entry.getValue()) {
                    return false;
                }
            }
            return true;
        }

        /**
         * Once every task that is left has ended, the completed notice is shown and the record
         * cleared; with no task left there is nothing to notify.
         */
        private void notifyIfAllCompleted() {
            if (!result.isEmpty() && checkAllCompleted()) {
                PGLog.d("All download tasks is completed.");
                // Clearing lets the next group of tasks start from an empty map. For example, with
                // tasks 7 and 9 begun, ending 7 leaves {7:true, 9:false} and no notice is shown;
                // ending 9 shows the notice and empties the map.
                result.clear();
                DownloadNotificationUtils.notifyCompleted(context);
            }
        }

        @Override
        public boolean handleMessage(Message msg) {
            // BEGIN is sent by the two download methods, END by the listener's completed callback,
            // and REMOVE by realDelete.
            switch (msg.what) {
                case BEGIN:
                    result.put(msg.arg1, false);
                    break;
                case END:
                    // An END for an id that never had a BEGIN still adds that id as ended.
                    result.put(msg.arg1, true);
                    notifyIfAllCompleted();
                    break;
                case REMOVE:
                    // Dropping a running task can leave only ended ones. For example, removing 9
                    // from {7:true, 9:false} triggers the notice.
                    result.remove(msg.arg1);
                    notifyIfAllCompleted();
                    break;
                default:
                    break;
            }
            // Returning true tells the Handler that the message was handled here.
            return true;
        }
    }

    /**
     * Receives the Application from getInstance, so the DAO, the Handler callback and the receiver
     * registered below are tied to the application context.
     */
    private FileDownloaderWrapper(Context context) {
        downloadDao = AppDatabase.getInstance(context).downloadDao();
        handler = new Handler(Looper.getMainLooper(), new TaskListenerCallback(context));

        // Null when external storage is unavailable, hence the fallback to internal storage.
        defaultRootFile = context.getExternalFilesDir(null);
        if (defaultRootFile == null) {
            defaultRootFile = context.getFilesDir();
        }

        fileDownloadListener = new FileDownloadLargeFileListenerEmptyImpl() {

            @Override
            public void completed(BaseDownloadTask task) {
                // Posting through the handler moves the map update to the main thread, whichever
                // thread delivers this callback.
                Message.obtain(handler, TaskListenerCallback.END, task.getId(), 0).sendToTarget();
            }

            @Override
            public void error(BaseDownloadTask task, Throwable e) {
                PGLog.d(Thread.currentThread().getName() + "  download error: " + task.getUrl() + "  " + e.getMessage());
                // Both download methods set the Download as the tag, so the failed request can be
                // handed back to FailedTasksManager for a later attempt.
                if (task.getTag() instanceof Downloader.Download) {
                    Downloader.Download download = (Download) task.getTag();
                    PGLog.d("download error: " + download.getId() + "  " + download.getUrl());
                    // WiFi is required exactly when the Download's getMobileNetwork() was 0 at
                    // creation, so the Download goes to the matching failed-task list.
                    if (task.isWifiRequired()) {
                        FailedTasksManager.receiveFailedTaskOfRequiredWifi(download);
                    } else {
                        FailedTasksManager.receiveFailedTaskOfNoLimit(download);
                    }
                } else {
                    PGLog.e("the tag of downloading task is error.");
                }
            }
        };

        // Registered once, because the constructor runs only for the singleton. The receiver gets
        // both WiFi network-state and connectivity-change broadcasts.
        DownloadNetworkReceiver downloadNetworkReceiver = new DownloadNetworkReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        context.registerReceiver(downloadNetworkReceiver, intentFilter);
    }

    // Maps FileDownloader status codes to the result status
    private static void convertStatus(int status, DownloadResult result) {
        // A completed task also forces progress to 100. Callers run this after computing progress
        // from byte counts, so the completed value wins.
        switch (status) {
            case -2: {
                result.setStatus(1);
                result.setMessage("paused");
                break;
            }
            case 3: {
                result.setStatus(2);
                result.setMessage("running");
                break;
            }
            case -3: {
                result.setStatus(3);
                result.setProgress(100L);
                result.setMessage("completed");
                break;
            }
            case -1: {
                result.setStatus(4);
                result.setMessage("error");
                break;
            }
            // Any code outside the four matched cases reports status 0 "unknown".
            default: {
                result.setStatus(0);
                result.setMessage("unknown");
                break;
            }
        }
    }

    /**
     * Canonical paths resolve ".." segments and symbolic links before the prefix test, so a dest
     * such as "/../x" fails. Appending the separator stops a sibling from passing: with root
     * /data/files, /data/files2/a is not under "/data/files/". The root itself also fails, and an
     * IOException counts as outside.
     */
    private boolean isInsideRoot(String destPath) {
        try {
            String root = defaultRootFile.getCanonicalPath();
            String target = new File(destPath).getCanonicalPath();
            return target.startsWith(root.endsWith(File.separator) ? root : root + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    private List<DownloadInfo> getDownloadInfoListByCpIds(String[] ids) {
        // Looks up ids in chunks of at most 500 per DAO query. The first query takes the leftover
        // ids and each following query takes a full chunk. With 1203 ids the queries cover
        // [0,203), [203,703) and [703,1203). With an empty array, or a length that is a multiple
        // of 500, the first query gets an empty array.
        int by = 500;
        int quotient = ids.length / by;
        int remainder = ids.length % by;
        List<DownloadInfo> list = new ArrayList<>(ids.length);
        String[] subarray = Arrays.copyOfRange(ids, 0, remainder);
        List<DownloadInfo> r = downloadDao.getByCpIds(subarray);
        if (r != null && r.size() > 0) {
            list.addAll(r);
        }
        if (quotient > 0) {
            for (int i = 0; i < quotient; i++) {
                // Chunks are offset by remainder because the first query already consumed
                // ids[0..remainder).
                int start = i * by + remainder;
                int end = start + by;
                String[] sa = Arrays.copyOfRange(ids, start, end);
                r = downloadDao.getByCpIds(sa);
                if (r != null && r.size() > 0) {
                    list.addAll(r);
                }
            }
        }
        return list;
    }

    /**
     * Callers must run after init has set up the library, because every real* method uses
     * FileDownloader.getImpl().
     */
    public static FileDownloaderWrapper getInstance() {
        // Double-checked locking, which relies on the volatile field. The first call needs DALREMEX
        // to already hold the application.
        if (instance == null) {
            synchronized (FileDownloaderWrapper.class) {
                if (instance == null) {
                    instance = new FileDownloaderWrapper(DALREMEX.getInstance().getApplication());
                }
            }
        }
        return instance;
    }

    public static void init(Application application) {
        // Sets 15-second connect and read timeouts on the library's URL connections. The
        // foreground service notification, its id and its channel come from
        // DownloadNotificationUtils, and the settings take effect on commit.
        FileDownloader.setupOnApplicationOnCreate(application)
                .connectionCreator(new FileDownloadUrlConnection
                        .Creator(new FileDownloadUrlConnection.Configuration()
                        .connectTimeout(15000) // set connection timeout.
                        .readTimeout(15000) // set read timeout.
                ))
                .foregroundServiceConfig(new ForegroundServiceConfig.Builder()
                        .needRecreateChannelId(true)
                        .notificationChannelId("dalremex_download_service_channel")
                        .notificationChannelName("download service")
                        .notificationId(DownloadNotificationUtils.getNotificationId())
                        .notification(DownloadNotificationUtils.buildForegroundNotification(application))
                        .build())
                .commit();
    }

    private List<DownloadResult> realDelete(String[] ids) {
        // Clears these ids from FailedTasksManager before looking up their records.
        FailedTasksManager.removeTasks(ids);

        List<DownloadInfo> downloadInfoList = getDownloadInfoListByCpIds(ids);
        List<DownloadResult> list = new ArrayList<>(ids.length);
        Set<String> set = new HashSet<>();
        if (downloadInfoList != null) {
            for (DownloadInfo downloadInfo : downloadInfoList) {
                set.add(downloadInfo.cpId);
                // Sizes are read before the task is paused and its record deleted, so the result
                // reports the state at deletion. Progress is an integer percent: 512 of 2048 bytes
                // gives 25.
                String destPath = defaultRootFile.getAbsolutePath() + downloadInfo.dest;
                DownloadResult result = new DownloadResult();
                result.setCpId(downloadInfo.cpId);
                result.setPath(destPath);
                result.setUrl(downloadInfo.url);
                result.setName(downloadInfo.dest.substring(downloadInfo.dest.lastIndexOf("/") + 1));
                // The stored id is narrowed back to the library's int task id.
                result.setFileSize(FileDownloader.getImpl().getTotal((int) downloadInfo.downloadId));
                result.setDownloadedSize(FileDownloader.getImpl().getSoFar((int) downloadInfo.downloadId));
                if (result.getFileSize() != 0L) {
                    result.setProgress(result.getDownloadedSize() * 100 / result.getFileSize());
                }
                // Pausing comes first so the files are not being written while they are deleted.
                // REMOVE then drops the id from the pending map, which may fire the completed
                // notice.
                FileDownloader.getImpl().pause((int) downloadInfo.downloadId);
                Message.obtain(handler, TaskListenerCallback.REMOVE, (int) downloadInfo.downloadId, 0).sendToTarget();
                downloadDao.delete(downloadInfo);
                // Both the finished file and its ".temp" partial file are deleted, but only when
                // the path resolves inside the root directory.
                if (isInsideRoot(destPath)) {
                    File file = new File(destPath);
                    if (file.exists()) {
                        file.delete();
                    }
                    file = new File(destPath + ".temp");
                    if (file.exists()) {
                        file.delete();
                    }
                }
                result.setStatus(6);
                result.setMessage("deleted");
                list.add(result);
            }
        }
        // Each requested id with no record gets its own ret -1, status 7 entry, so found ids come
        // first in DAO order and missing ones follow in request order.
        for (String id : ids) {
            if (!set.contains(id)) {
                DownloadResult result = new DownloadResult();
                result.setRet(-1);
                result.setCpId(id);
                result.setStatus(7);
                result.setMessage("not found by id: " + id);
                list.add(result);
            }
        }
        return list;
    }

    private DownloadResult realDownloadFile(Downloader.Download download) {
        // A bad dest throws IllegalArgumentException before any task starts or any record is
        // written; download() turns it into onError.
        FailedTasksManager.removeTasks(new Downloader.Download[]{download});
        String destPath = defaultRootFile.getAbsolutePath() + download.getDest();
        if (!isInsideRoot(destPath)) {
            throw new IllegalArgumentException("invalid dest: " + download.getDest());
        }
        // setPath with false marks destPath as a file path. Progress is reported at most 300
        // times, callbacks run synchronously on the library's thread, two automatic retries are
        // allowed, and the Download tag lets the error callback recover it. start returns the task
        // id stored below.
        int downloadId = FileDownloader.getImpl().create(download.getUrl())
                .setPath(destPath, false)
                .setCallbackProgressTimes(300)
                .setSyncCallback(true)
                .setWifiRequired(download.getMobileNetwork() == 0 ? true : false)
                .setListener(fileDownloadListener)
                .setAutoRetryTimes(2)
                .setTag(download)
                .start();

        DownloadInfo downloadInfo = new DownloadInfo();
        downloadInfo.cpId = download.getId();
        downloadInfo.url = download.getUrl();
        downloadInfo.dest = download.getDest();
        downloadInfo.downloadId = downloadId;
        downloadDao.insertOrReplace(downloadInfo);
        // Posted after the record is written, so the id is pending in the callback's map until END
        // or REMOVE arrives.
        Message.obtain(handler, TaskListenerCallback.BEGIN, downloadId, 0).sendToTarget();

        DownloadResult result = new DownloadResult();
        result.setRet(0);
        result.setCpId(download.getId());
        result.setPath(destPath);
        result.setUrl(download.getUrl());
        result.setName(download.getDest().substring(download.getDest().lastIndexOf("/") + 1));
        // Status 0 with no message means only that the task was submitted.
        result.setStatus(0);
        return result;
    }

    private List<DownloadResult> realDownloadFiles(Downloader.Download[] downloads) {
        FailedTasksManager.removeTasks(downloads);
        // All dests are checked before any task is created, so one bad entry rejects the whole
        // batch with nothing recorded or started.
        for (Downloader.Download download : downloads) {
            if (!isInsideRoot(defaultRootFile.getAbsolutePath() + download.getDest())) {
                throw new IllegalArgumentException("invalid dest: " + download.getDest());
            }
        }
        List<DownloadResult> list = new ArrayList<>(downloads.length);
        final FileDownloadQueueSet queueSet = new FileDownloadQueueSet(fileDownloadListener);
        List<BaseDownloadTask> tasks = new ArrayList<>();
        for (int i = 0; i < downloads.length; i++) {
            String destPath = defaultRootFile.getAbsolutePath() + downloads[i].getDest();
            // Tasks are only built here. The queue set supplies the listener and retry count, and
            // starts them all together after the loop.
            tasks.add(FileDownloader.getImpl().create(downloads[i].getUrl())
                    .setPath(destPath)
                    .setCallbackProgressTimes(300)
                    .setSyncCallback(true)
                    .setWifiRequired(downloads[i].getMobileNetwork() == 0 ? true : false)
                    .setTag(downloads[i]));

            DownloadInfo downloadInfo = new DownloadInfo();
            downloadInfo.cpId = downloads[i].getId();
            downloadInfo.url = downloads[i].getUrl();
            downloadInfo.dest = downloads[i].getDest();
            // The task has not started, so its id is computed from url and path to record it and
            // post BEGIN before the queue starts.
            int downloadId = FileDownloadUtils.generateId(downloads[i].getUrl(), destPath);
            downloadInfo.downloadId = downloadId;
            downloadDao.insertOrReplace(downloadInfo);
            Message.obtain(handler, TaskListenerCallback.BEGIN, downloadId, 0).sendToTarget();

            DownloadResult result = new DownloadResult();
            result.setCpId(downloads[i].getId());
            result.setPath(destPath);
            result.setUrl(downloads[i].getUrl());
            result.setName(downloads[i].getDest().substring(downloads[i].getDest().lastIndexOf("/") + 1));
            result.setStatus(0);
            list.add(result);
        }
        // Two automatic retries per task, matching single downloads; downloadTogether runs the
        // tasks in parallel.
        queueSet.setAutoRetryTimes(2);
        queueSet.downloadTogether(tasks);
        queueSet.start();
        return list;
    }

    /**
     * Pauses each recorded id, then reports the task's current sizes and status the same way
     * realQueryFiles does. Pausing sends no handler message, so the task stays pending in the
     * callback's map.
     */
    private List<DownloadResult> realPause(String[] ids) {
        FailedTasksManager.removeTasks(ids);
        List<DownloadInfo> downloadInfoList = getDownloadInfoListByCpIds(ids);
        List<DownloadResult> list = new ArrayList<>(ids.length);
        Set<String> set = new HashSet<>();
        if (downloadInfoList != null) {
            for (DownloadInfo downloadInfo : downloadInfoList) {
                set.add(downloadInfo.cpId);
                FileDownloader.getImpl().pause((int) downloadInfo.downloadId);
                String destPath = defaultRootFile.getAbsolutePath() + downloadInfo.dest;
                DownloadResult result = new DownloadResult();
                result.setCpId(downloadInfo.cpId);
                result.setPath(destPath);
                result.setUrl(downloadInfo.url);
                result.setName(downloadInfo.dest.substring(downloadInfo.dest.lastIndexOf("/") + 1));

                File file = new File(destPath);
                File file1 = new File(destPath + ".temp");
                // Library sizes and status are read only when the final file or its ".temp"
                // partial file exists; otherwise the result is status 0 "unknown".
                if (file.exists() || file1.exists()) {
                    result.setFileSize(FileDownloader.getImpl().getTotal((int) downloadInfo.downloadId));
                    result.setDownloadedSize(FileDownloader.getImpl().getSoFar((int) downloadInfo.downloadId));
                    if (result.getFileSize() != 0L) {
                        result.setProgress(result.getDownloadedSize() * 100 / result.getFileSize());
                    }
                    // convertStatus runs after the progress calculation, so a completed task
                    // reports 100 whatever the byte counts gave.
                    convertStatus(FileDownloader.getImpl().getStatus((int) downloadInfo.downloadId, destPath), result);
                } else {
                    result.setStatus(0);
                    result.setMessage("unknown");
                }
                list.add(result);
            }
        }
        for (String id : ids) {
            if (!set.contains(id)) {
                DownloadResult result = new DownloadResult();
                result.setRet(-1);
                result.setCpId(id);
                result.setStatus(7);
                result.setMessage("not found by id: " + id);
                list.add(result);
            }
        }
        return list;
    }

    /**
     * Single-id query backed by one DAO lookup. A missing record yields ret -1 and status 7 rather
     * than an exception.
     */
    private DownloadResult realQueryFile(String id) {
        DownloadInfo downloadInfo = downloadDao.getByCpId(id);
        DownloadResult result = new DownloadResult();
        if (downloadInfo != null) {
            String destPath = defaultRootFile.getAbsolutePath() + downloadInfo.dest;
            result.setRet(0);
            result.setCpId(id);
            result.setPath(destPath);
            result.setUrl(downloadInfo.url);
            result.setName(downloadInfo.dest.substring(downloadInfo.dest.lastIndexOf("/") + 1));

            File file = new File(destPath);
            File file1 = new File(destPath + ".temp");
            // With neither the file nor its ".temp" partial present, nothing is asked of the
            // library and the status stays "unknown".
            if (file.exists() || file1.exists()) {
                result.setFileSize(FileDownloader.getImpl().getTotal((int) downloadInfo.downloadId));
                result.setDownloadedSize(FileDownloader.getImpl().getSoFar((int) downloadInfo.downloadId));
                if (result.getFileSize() != 0L) {
                    result.setProgress(result.getDownloadedSize() * 100 / result.getFileSize());
                }
                convertStatus(FileDownloader.getImpl().getStatus((int) downloadInfo.downloadId, destPath), result);
            } else {
                result.setStatus(0);
                result.setMessage("unknown");
            }
        } else {
            result.setRet(-1);
            result.setCpId(id);
            result.setStatus(7);
            result.setMessage("not found by id: " + id);
        }
        return result;
    }

    /**
     * Reports the same fields as realPause without pausing anything. Ids with no record get a
     * status 7 entry after the found ones.
     */
    private List<DownloadResult> realQueryFiles(String[] ids) {
        List<DownloadInfo> downloadInfoList = getDownloadInfoListByCpIds(ids);
        List<DownloadResult> list = new ArrayList<>(ids.length);
        Set<String> set = new HashSet<>();
        if (downloadInfoList != null) {
            for (DownloadInfo downloadInfo : downloadInfoList) {
                set.add(downloadInfo.cpId);
                String destPath = defaultRootFile.getAbsolutePath() + downloadInfo.dest;
                DownloadResult result = new DownloadResult();
                result.setCpId(downloadInfo.cpId);
                result.setPath(destPath);
                result.setUrl(downloadInfo.url);
                result.setName(downloadInfo.dest.substring(downloadInfo.dest.lastIndexOf("/") + 1));

                File file = new File(destPath);
                File file1 = new File(destPath + ".temp");
                if (file.exists() || file1.exists()) {
                    result.setFileSize(FileDownloader.getImpl().getTotal((int) downloadInfo.downloadId));
                    result.setDownloadedSize(FileDownloader.getImpl().getSoFar((int) downloadInfo.downloadId));
                    if (result.getFileSize() != 0L) {
                        result.setProgress(result.getDownloadedSize() * 100 / result.getFileSize());
                    }
                    convertStatus(FileDownloader.getImpl().getStatus((int) downloadInfo.downloadId, destPath), result);
                } else {
                    result.setStatus(0);
                    result.setMessage("unknown");
                }
                list.add(result);
            }
        }
        for (String id : ids) {
            if (!set.contains(id)) {
                DownloadResult result = new DownloadResult();
                result.setRet(-1);
                result.setCpId(id);
                result.setStatus(7);
                result.setMessage("not found by id: " + id);
                list.add(result);
            }
        }
        return list;
    }

    @Override
    public void check(Runnable runnable) {
        // Asks the library to bind its download service, passing runnable for it to run once
        // bound.
        FileDownloader.getImpl().bindService(runnable);
    }

    @Override
    public Flowable<? extends List<? extends DownloadResult>> delete(String[] ids) {
        // Flowable.create does no work until subscription, and each subscription runs realDelete
        // again. DROP discards the single list if the subscriber has requested nothing.
        return Flowable.create(new FlowableOnSubscribe<List<DownloadResult>>() {
            @Override
            public void subscribe(FlowableEmitter<List<DownloadResult>> emitter) {
                try {
                    emitter.onNext(realDelete(ids));
                    emitter.onComplete();
                } catch (Exception e) {
                    emitter.onError(e);
                }
            }
        }, BackpressureStrategy.DROP);
    }

    @Override
    public Flowable<DownloadResult> download(Download download) {
        // Exceptions, including the IllegalArgumentException for a dest outside the root, reach
        // the subscriber through onError.
        return Flowable.create(new FlowableOnSubscribe<DownloadResult>() {
            @Override
            public void subscribe(FlowableEmitter<DownloadResult> emitter) {
                try {
                    emitter.onNext(realDownloadFile(download));
                    emitter.onComplete();
                } catch (Exception e) {
                    emitter.onError(e);
                }
            }
        }, BackpressureStrategy.DROP);
    }

    @Override
    public Flowable<? extends List<? extends DownloadResult>> pause(String[] ids) {
        // Each subscription pauses the ids again and emits a fresh status list.
        return Flowable.create(new FlowableOnSubscribe<List<DownloadResult>>() {
            @Override
            public void subscribe(FlowableEmitter<List<DownloadResult>> emitter) {
                try {
                    emitter.onNext(realPause(ids));
                    emitter.onComplete();
                } catch (Exception e) {
                    emitter.onError(e);
                }
            }
        }, BackpressureStrategy.DROP);
    }

    @Override
    public Flowable<DownloadResult> query(String id) {
        // Emits one result, with status 7 when the id has no record.
        return Flowable.create(new FlowableOnSubscribe<DownloadResult>() {
            @Override
            public void subscribe(FlowableEmitter<DownloadResult> emitter) {
                try {
                    emitter.onNext(realQueryFile(id));
                    emitter.onComplete();
                } catch (Exception e) {
                    emitter.onError(e);
                }
            }
        }, BackpressureStrategy.DROP);
    }

    @Override
    public Flowable<? extends List<? extends DownloadResult>> download(Download[] downloads) {
        // A batch with any invalid dest fails as a whole through onError.
        return Flowable.create(new FlowableOnSubscribe<List<DownloadResult>>() {
            @Override
            public void subscribe(FlowableEmitter<List<DownloadResult>> emitter) {
                try {
                    emitter.onNext(realDownloadFiles(downloads));
                    emitter.onComplete();
                } catch (Exception e) {
                    emitter.onError(e);
                }
            }
        }, BackpressureStrategy.DROP);
    }

    @Override
    public Flowable<? extends List<? extends DownloadResult>> query(String[] ids) {
        // Read-only: it does not pause, delete or post any handler message.
        return Flowable.create(new FlowableOnSubscribe<List<DownloadResult>>() {
            @Override
            public void subscribe(FlowableEmitter<List<DownloadResult>> emitter) {
                try {
                    emitter.onNext(realQueryFiles(ids));
                    emitter.onComplete();
                } catch (Exception e) {
                    emitter.onError(e);
                }
            }
        }, BackpressureStrategy.DROP);
    }
}
