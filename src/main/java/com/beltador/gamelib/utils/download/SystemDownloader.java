/*
 * Wraps the platform DownloadManager behind the Downloader interface as a single shared instance
 * and exposes downloads and status lookups as RxJava Flowables. Starting a download enqueues a
 * request, stores the caller's id against the manager's download id through downloadDao, then
 * reads the manager's row back into a DownloadResult. Lookups go the other way: the stored record
 * gives the download id, a cursor filtered to that id is queried, and combineFieldsWithCursor maps
 * its columns and status onto a DownloadResult. Failures in download and query become results with
 * ret -1 and status 4 instead of stream errors, so subscribers get a result either way.
 */
package com.beltador.gamelib.utils.download;

import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.beltador.gamelib.exception.ParametersException;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.functions.Function;

import java.io.File;
import java.util.HashMap;
import java.util.List;

@Deprecated
public class SystemDownloader extends Downloader {

    /**
     * Passed as the directory type to setDestinationInExternalFilesDir, so each file is placed at
     * dest directly inside the app's external files directory.
     */
    private static final String DOWNLOAD_DIR = null;
    private static final DownloadInfo NOT_FOUND = new DownloadInfo();
    /**
     * Shared error mapper: any throwable becomes a result with ret -1, status 4 and the
     * throwable's message; used both with onErrorReturn and inside per-item maps.
     */
    private static final Function<Throwable, DownloadResult> ERROR_DownloadResult;
    private static final HashMap<Integer, Integer> STATUS_MAP = new HashMap<>();

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile SystemDownloader downloader;

    private final Context context;
    private final DownloadDao downloadDao;
    private final DownloadManager manager;

    private SystemDownloader(Context context) {
        // Keeps the application context so the shared instance does not hold on to an activity.
        this.context = context.getApplicationContext();
        this.manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        this.downloadDao = AppDatabase.getInstance(context).downloadDao();
    }

    /**
     * Fills result from the current row of a DownloadManager cursor. A cursor still before its
     * first row is advanced once; a null cursor, an empty one or one past its end throws
     * NoRecordException, which callers turn into a failed result. The caller keeps the cursor and
     * must close it.
     */
    public static void combineFieldsWithCursor(DownloadResult result, Cursor cursor) throws NoRecordException {
        if (cursor == null || (cursor.isBeforeFirst() && !cursor.moveToNext()) || cursor.isAfterLast()) {
            throw new NoRecordException("record no found");
        }
        result.setDownloadedSize(getLong(cursor, DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
        result.setFileSize(getLong(cursor, DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
        result.updateProgress();
        result.setName(getString(cursor, DownloadManager.COLUMN_TITLE));
        result.setUrl(getString(cursor, DownloadManager.COLUMN_URI));
        String temp = getString(cursor, DownloadManager.COLUMN_LOCAL_URI);
        // An empty or missing local URI leaves localUri null and path empty; the existence check
        // below then fails for a successful download.
        Uri downloadUri = TextUtils.isEmpty(temp) ? null : Uri.parse(temp);
        result.setLocalUri(downloadUri);
        result.setPath(downloadUri == null ? "" : downloadUri.getPath());

        int status = (int) getLong(cursor, DownloadManager.COLUMN_STATUS);
        // Codes not in STATUS_MAP fall back to 0. Example: STATUS_SUCCESSFUL (8) maps to 3,
        // STATUS_FAILED (16) maps to 4.
        Integer sta = STATUS_MAP.get(status);
        if (sta == null) {
            sta = 0;
        }
        if (sta.intValue() == 4) {
            // The failure reason comes from an optional errorMsg column; when the column is absent
            // or its value null, the message is unknown error.
            int columnIndex = cursor.getColumnIndex("errorMsg");
            String reason;
            if (columnIndex >= 0) {
                reason = cursor.getString(columnIndex);
            } else {
                reason = null;
            }
            if (reason == null) {
                reason = "unknown error";
            }
            result.setMessage(reason);
        }
        // A finished download whose file is gone counts as failed
        if (sta.intValue() == 3 && !downloadedFileExists(downloadUri)) {
            sta = 4;
            result.setMessage("download file not found");
        }
        result.setStatus(sta);
    }

    /**
     * False for a null URI, a URI without a path, or a path with no file on disk.
     */
    private static boolean downloadedFileExists(Uri uri) {
        return uri != null && uri.getPath() != null && new File(uri.getPath()).exists();
    }

    /**
     * Lazily creates the instance with double-checked locking; the context of the first call wins
     * and later contexts are ignored.
     */
    public static SystemDownloader getInstance(Context context) {
        if (downloader == null) {
            synchronized (SystemDownloader.class) {
                if (downloader == null) {
                    downloader = new SystemDownloader(context.getApplicationContext());
                }
            }
        }
        return downloader;
    }

    static {
        ERROR_DownloadResult = new Function<Throwable, DownloadResult>() {
            @Override
            public DownloadResult apply(Throwable e) {
                // Prints the stack trace before building the failed result, so the error still
                // shows in the log even though the stream then completes normally.
                e.printStackTrace();
                DownloadResult result = new DownloadResult();
                result.setRet(-1);
                result.setStatus(4);
                result.setMessage(e.getMessage());
                return result;
            }
        };
        // Maps DownloadManager status codes to the library's 0 to 4 scale: pending 1 to 0, paused
        // 4 to 1, running 2 to 2, successful 8 to 3, failed 16 to 4.
        STATUS_MAP.put(1, 0);
        STATUS_MAP.put(4, 1);
        STATUS_MAP.put(2, 2);
        STATUS_MAP.put(8, 3);
        STATUS_MAP.put(16, 4);
    }

    /**
     * Returns 0 when the column is missing or reading it throws; a status read as 0 is not in
     * STATUS_MAP and so ends up as status 0.
     */
    private static long getLong(Cursor cursor, String column) {
        int columnIndex = cursor.getColumnIndex(column);
        long size = 0;
        if (columnIndex >= 0) {
            try {
                size = cursor.getLong(columnIndex);
            } catch (Exception e) {
            }
        }
        return size;
    }

    /**
     * Returns null when the column is missing, which the callers treat like an empty value.
     */
    private static String getString(Cursor cursor, String column) {
        int columnIndex = cursor.getColumnIndex(column);
        if (columnIndex >= 0) {
            return cursor.getString(columnIndex);
        }
        return null;
    }

    /**
     * Replaces a null DAO result with NOT_FOUND so it can be passed through an emitter.
     */
    private static DownloadInfo notNull(DownloadInfo downloadInfo) {
        return downloadInfo == null ? NOT_FOUND : downloadInfo;
    }

    /**
     * Validates the request, enqueues it, stores the id mapping and reads back the just-enqueued
     * row. A null download or an empty url, dest or id throws ParametersException before anything
     * is enqueued.
     */
    private DownloadResult resultOnDownload(Download dl) throws ParametersException {
        DownloadResult result = new DownloadResult();
        if (dl == null) {
            throw new ParametersException("download params must not null");
        }
        String url = dl.getUrl();
        String dest = dl.getDest();
        String id = dl.getId();
        if (TextUtils.isEmpty(url)) {
            throw new ParametersException("url must not null");
        } else if (TextUtils.isEmpty(dest)) {
            throw new ParametersException("dest must not null");
        } else if (TextUtils.isEmpty(id)) {
            throw new ParametersException("id must not null");
        } else {
            // 3 is NETWORK_MOBILE | NETWORK_WIFI (1 | 2) and 2 is Wi-Fi only, so mobile data is
            // allowed only when the download enables it.
            int network = dl.enableMobileNetwork() ? 3 : 2;
            long downloadId = this.manager.enqueue(new DownloadManager.Request(Uri.parse(url)).setAllowedNetworkTypes(network).setDestinationInExternalFilesDir(this.context, DOWNLOAD_DIR, dest));
            DownloadInfo downloadInfo = new DownloadInfo();
            downloadInfo.cpId = id;
            downloadInfo.downloadId = downloadId;
            downloadInfo.url = url;
            downloadInfo.dest = dest;
            // Later lookups by caller id depend on this record; the read-back below uses
            // downloadId directly and does not need it.
            this.downloadDao.insertOrReplace(downloadInfo);
            Cursor cursor = query(this.manager, downloadId);
            try {
                combineFieldsWithCursor(result, cursor);
            } catch (NoRecordException e) {
                result.setRet(-1);
                result.setStatus(4);
                result.setMessage("not found by id:" + id);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            // Set last so cpId holds the requested id whichever branch filled the result.
            result.setCpId(id);
            return result;
        }
    }

    @Override
    public void check(Runnable callback) {
        // Invokes the callback synchronously before returning.
        callback.run();
    }

    @Override
    public io.reactivex.Flowable<DownloadResult> download(Download download) {
        // The enqueue runs at subscription on the subscribing thread; validation errors go to
        // onError and onErrorReturn turns them into one failed result followed by completion.
        return Flowable.create(new FlowableOnSubscribe<DownloadResult>() {
            @Override
            public void subscribe(FlowableEmitter<DownloadResult> e) {
                try {
                    e.onNext(resultOnDownload(download));
                    e.onComplete();
                } catch (Exception ex) {
                    e.onError(ex);
                }
            }
        }, BackpressureStrategy.BUFFER).onErrorReturn(ERROR_DownloadResult);
    }

    @Override
    public io.reactivex.Flowable<? extends List<? extends DownloadResult>> download(Download[] downloads) {
        // Each download is handled on its own: a failing item becomes an error result in place, so
        // the list has one entry per input in input order and is emitted once after the last item.
        return Flowable.fromArray(downloads).map(new Function<Download, DownloadResult>() {
            @Override
            public DownloadResult apply(Download download) throws Exception {
                try {
                    return resultOnDownload(download);
                } catch (Exception e) {
                    return ERROR_DownloadResult.apply(e);
                }
            }
        }).toList().toFlowable();
    }

    @Override
    public io.reactivex.Flowable<? extends List<? extends DownloadResult>> pause(String[] ids) {
        return null;
    }

    @Override
    public io.reactivex.Flowable<? extends List<? extends DownloadResult>> delete(String[] ids) {
        return null;
    }

    @Override
    public Flowable<DownloadResult> query(final String id) {
        return Flowable.create(new FlowableOnSubscribe<DownloadInfo>() {
            @Override
            public void subscribe(FlowableEmitter<DownloadInfo> e) {
                // An empty id errors before the DAO is touched; onErrorReturn then builds a failed
                // result without cpId, because both maps are skipped.
                if (TextUtils.isEmpty(id)) {
                    e.onError(new ParametersException("id must not null"));
                    return;
                }
                e.onNext(notNull(downloadDao.getByCpId(id)));
                e.onComplete();
            }
        }, BackpressureStrategy.BUFFER).map(new ToDownloadResult(manager, "not found by id:" + id)).map(new Function<DownloadResult, DownloadResult>() {
            @Override
            public DownloadResult apply(DownloadResult result) {
                result.setCpId(id);
                return result;
            }
        }).onErrorReturn(ERROR_DownloadResult);
    }

    @Override
    public Flowable<? extends List<? extends DownloadResult>> query(String[] ids) {
        // Each id is handled in map with its own try, so one bad id yields a failed entry instead
        // of ending the list.
        return Flowable.fromArray(ids).map(new Function<String, DownloadResult>() {
            @Override
            public DownloadResult apply(String id) {
                DownloadResult result = new DownloadResult();
                result.setCpId(id);
                try {
                    DownloadInfo downloadInfo = downloadDao.getByCpId(id);
                    // No record means a null cursor, which combineFieldsWithCursor rejects with
                    // NoRecordException, giving the not found branch below.
                    Cursor query = downloadInfo == null || downloadInfo == NOT_FOUND ? null : query(manager, downloadInfo.downloadId);
                    try {
                        combineFieldsWithCursor(result, query);
                    } finally {
                        if (query != null) {
                            query.close();
                        }
                    }
                } catch (NoRecordException e) {
                    result.setRet(-1);
                    result.setStatus(4);
                    result.setMessage("not found by id:" + id);
                } catch (Exception e2) {
                    result.setRet(-1);
                    result.setStatus(4);
                    result.setMessage(e2.getMessage());
                }
                return result;
            }
        }).toList().toFlowable();
    }

    /**
     * Looks up by the manager's download id instead of the caller's id; cpId comes from the stored
     * record when one exists and stays unset otherwise.
     */
    public Flowable<DownloadResult> query(final long downloadId) {
        return Flowable.create(new FlowableOnSubscribe<DownloadInfo>() {
            @Override
            public void subscribe(FlowableEmitter<DownloadInfo> e) {
                e.onNext(notNull(downloadDao.getByDownloadId(downloadId)));
                e.onComplete();
            }
        }, BackpressureStrategy.BUFFER).map(new ToDownloadResult(manager, "not found by download_id:" + downloadId)).onErrorReturn(ERROR_DownloadResult);
    }

    /**
     * Returns a cursor over the single row with that id; callers must close it.
     */
    private static Cursor query(DownloadManager manager, long downloadId) {
        return manager.query(new DownloadManager.Query().setFilterById(downloadId));
    }

    /**
     * Turns a stored DownloadInfo into a result by querying the manager for its row; errMsg fills
     * both message fields when there is no record or no row.
     */
    public static class ToDownloadResult implements Function<DownloadInfo, DownloadResult> {
        String errMsg;
        DownloadManager manager;

        public ToDownloadResult(DownloadManager manager, String errMsg) {
            this.manager = manager;
            this.errMsg = errMsg;
        }

        @Override
        public DownloadResult apply(DownloadInfo downloadInfo) {
            DownloadResult result = new DownloadResult();
            // NOT_FOUND and null skip the query, so the null cursor makes combineFieldsWithCursor
            // throw and the not found branch runs.
            Cursor query = downloadInfo == null || downloadInfo == NOT_FOUND ? null : query(this.manager, downloadInfo.downloadId);
            if (downloadInfo != null && downloadInfo != NOT_FOUND) {
                result.setCpId(downloadInfo.cpId);
            }
            try {
                combineFieldsWithCursor(result, query);
            } catch (NoRecordException e) {
                result.setRet(-1);
                result.setMsg(this.errMsg);
                result.setStatus(4);
                result.setMessage(this.errMsg);
            } finally {
                if (query != null) {
                    query.close();
                }
            }
            return result;
        }
    }

    /**
     * Checked signal that a cursor has no row to read; the callers in this class turn it into a
     * failed result.
     */
    public static class NoRecordException extends Exception {
        public NoRecordException(String message) {
            super(message);
        }
    }
}
