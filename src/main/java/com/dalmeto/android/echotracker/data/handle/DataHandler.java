/*
 * Wraps a ContentResolver to create, count, read, update and delete event rows addressed by _id,
 * using the columns is_complete, status, is_instant_event, created_at and part_event. Every insert
 * first passes a size check. When the database file echoTrackerData has reached the configured
 * maximum cache size, up to 100 of the oldest rows are deleted: rows whose part_event is in the
 * configured eliminate list come first, then non-instant rows. If nothing can be chosen, the
 * insert is skipped. Rows with is_complete=1 and status=0 count as reportable, and updateStatus
 * and resetStatus move rows in and out of that set.
 */
package com.dalmeto.android.echotracker.data.handle;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.dalmeto.android.echotracker.core.context.ContextHolder;
import com.dalmeto.android.echotracker.util.CollectionUtils;
import com.dalmeto.android.echotracker.util.ETLog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Component on data processing.
 */
public class DataHandler {
    private static final String TAG = "DataHandler";
    /**
     * Reportable rows are complete and still at status 0; the second form adds one placeholder for
     * is_instant_event, which queryCount fills with "0" or "1".
     */
    public static final String QUERY_REPORTABLE_EVENT_SELECTION = "is_complete=1 AND status=0";
    public static final String QUERY_REPORTABLE_INSTANT_SELECTION = "is_complete=1 AND status=0 AND is_instant_event=?";
    /**
     * Choices for queryCount(Uri, int); any value other than 0 or 1, not only SELECT_TYPE_ALL,
     * counts rows without the instant filter.
     */
    public static final int SELECT_TYPE_NORMAL = 0;
    public static final int SELECT_TYPE_INSTANT = 1;
    public static final int SELECT_TYPE_ALL = 2;
    /**
     * Upper bound on how many rows one eviction pass deletes.
     */
    private static final int ELIMINATE_SIZE = 100;
    private final ContextHolder mContextHolder;
    private final Context mContext;
    private ContentResolver mContentResolver;
    /**
     * Resolved on the first size check and then reused.
     */
    private File mDatabaseFile;

    public DataHandler(ContextHolder contextHolder) {
        mContextHolder = contextHolder;
        mContext = mContextHolder.getContext();
        mContentResolver = mContext.getContentResolver();
    }

    /*
        C
     */
    public int insert(Uri uri, ContentValues values) {
        //If the database is too large, some old data is deleted; if nothing can be deleted, new data is not saved
        if (delete4LowMemory(uri) != 0) {
            // Reached only when the database is over its size limit and no row could be chosen for
            // deletion, so the values are dropped instead of stored.
            return -1;
        }
        mContentResolver.insert(uri, values);
        return 0;
    }


    public int queryCount(Uri uri, int selectType) {
        String[] selectArgs;
        // Example: SELECT_TYPE_INSTANT gives is_complete=1 AND status=0 AND is_instant_event=1,
        // while SELECT_TYPE_ALL leaves the arguments null and uses the selection without the
        // instant filter.
        switch (selectType) {
            case SELECT_TYPE_NORMAL:
                selectArgs = new String[]{"0"};
                break;
            case SELECT_TYPE_INSTANT:
                selectArgs = new String[]{"1"};
                break;
            default:
                selectArgs = null;
                break;
        }
        if (selectArgs != null) {
            return queryCount(uri, new String[]{"_id"},
                    QUERY_REPORTABLE_INSTANT_SELECTION, selectArgs, null);
        }
        return queryCount(uri, new String[]{"_id"}, QUERY_REPORTABLE_EVENT_SELECTION,
                null, null);
    }

    /**
     * {@link android.content.ContentProvider#query(Uri, String[], String, String[], String)}
     *
     * @return count
     */
    int queryCount(Uri uri, String[] project, String selection, String[] selectionArgs,
                   String sortOrder) {
        Cursor c = null;
        try {
            c = mContentResolver.query(uri, project, selection, selectionArgs, sortOrder);
            // A null cursor counts as 0, and any exception is logged and also yields 0, so callers
            // cannot tell an empty result from a failed query.
            return c == null ? 0 : c.getCount();
        } catch (Exception e) {
            ETLog.printStackTrace(e);
        } finally {
            // Runs even after the return above has taken the count, so the cursor is always
            // released.
            if (c != null) {
                c.close();
            }
        }
        return 0;
    }

    /*
        R
     */

    /**
     * {@link android.content.ContentProvider#query(Uri, String[], String, String[], String)}
     */
    public Cursor query(Uri uri, String[] project, String selection,
                        String[] selectionArgs, String sortOrder) {
        // The caller owns the returned cursor and must close it; ContentResolver.query may also
        // return null.
        return mContentResolver.query(uri, project, selection, selectionArgs, sortOrder);
    }

    private List<String> queryEliminateIds(Uri uri, int eliminateSize) {
        return queryEliminateIds(uri, false, eliminateSize);
    }

    /**
     * Gathers up to eliminateSize ids in two passes: first the oldest rows whose part_event
     * matches any configured eliminate event, then, if that falls short, the oldest rows with the
     * given is_instant_event flag for the remainder. Example: with 100 wanted and 30 found in the
     * first pass, the second asks for LIMIT 70. A failure in either pass is logged and keeps the
     * ids already gathered.
     */
    private List<String> queryEliminateIds(Uri uri, boolean isInstant, int eliminateSize) {
        List<String> eliminateIds = new ArrayList<>();
        List<String> eliminateEvents = mContextHolder.getConfig().getEliminateEventList();
        if (!CollectionUtils.isEmpty(eliminateEvents)) {
            Cursor c = null;
            try {
                // The LIMIT rides on the sort-order string because this query call has no separate
                // limit argument.
                c = mContentResolver.query(uri, new String[]{"_id"},
                        buildEliminateSelection(eliminateEvents),
                        eliminateEvents.toArray(new String[0]),
                        "created_at ASC LIMIT " + eliminateSize);
                if (c != null) {
                    while (c.moveToNext()) {
                        eliminateIds.add(c.getString(c.getColumnIndexOrThrow("_id")));
                    }
                }
            } catch (Exception e) {
                ETLog.printStackTrace(e);
            } finally {
                if (c != null) {
                    c.close();
                }
            }
        }
        if (eliminateIds.size() != eliminateSize) {
            int eliminateSizeLeft = eliminateSize - eliminateIds.size();
            Cursor c = null;
            try {
                c = mContentResolver.query(uri, new String[]{"_id"},
                        "is_instant_event=?",
                        new String[]{isInstant ? "1" : "0"},
                        "created_at ASC LIMIT " + eliminateSizeLeft);
                if (c != null) {
                    while (c.moveToNext()) {
                        eliminateIds.add(c.getString(c.getColumnIndexOrThrow("_id")));
                    }
                }
            } catch (Exception e) {
                ETLog.printStackTrace(e);
            } finally {
                if (c != null) {
                    c.close();
                }
            }
        }
        return eliminateIds;
    }

    /*
        U
     */

    /**
     * Modify data based on the given {@code _id}
     * <p>
     * {@link android.content.ContentProvider#update(Uri, ContentValues, String,
     * String[])}
     */
    public void update(Uri uri, String _id, ContentValues values) {
        // A null or empty id returns without touching the database.
        if (TextUtils.isEmpty(_id)) return;
        mContentResolver.update(uri, values, "_id=?", new String[]{_id});
    }

    /**
     * {@link android.content.ContentProvider#update(Uri, ContentValues, String,
     * String[])}
     */
    public void update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        mContentResolver.update(uri, values, selection, selectionArgs);
    }

    /*
        D
     */

    /**
     * {@link android.content.ContentProvider#delete(Uri, String, String[])}
     */
    public void delete(Uri uri, List<String> ids) {
        if (CollectionUtils.isEmpty(ids)) return;
        // Ids are written into the selection text rather than bound as arguments; for ids 3 and 7
        // the clause reads _id in(3,7).
        mContentResolver.delete(uri, "_id in" + buildIdsArgs(ids), null);
    }

    /**
     * Update status
     */
    public void updateStatus(Uri uri, List<String> ids, int status) {
        // A null or empty list is a no-op, so no update with empty parentheses is issued.
        if (CollectionUtils.isEmpty(ids)) return;
        ContentValues values = new ContentValues();
        values.put("status", status);
        mContentResolver.update(uri, values, "_id in" + buildIdsArgs(ids), null);
    }

    /**
     * Reset status 1 back to 0
     */
    public void resetStatus(Uri uri) {
        ContentValues values = new ContentValues();
        values.put("status", 0);
        // Rows moved back to status 0 match the reportable selections again.
        mContentResolver.update(uri, values, "status=?",
                new String[]{String.valueOf(1)});
    }

    /**
     * Whether the database file has reached the configured maximum cache size
     */
    private boolean belowMemThreshold() {
        if (mDatabaseFile == null) {
            // Looked up once; while the file does not exist the check returns false and no
            // eviction happens.
            mDatabaseFile = mContext.getDatabasePath("echoTrackerData");
        }
        // True when the file size is at or above the limit, e.g. 1000 bytes against a limit of
        // 1000.
        return mDatabaseFile.exists() && mDatabaseFile.length() >= getMaxCacheSize();
    }

    private long getMaxCacheSize() {
        return mContextHolder.getConfig().getMaxCacheSize();
    }

    /**
     * Synchronized so concurrent inserts on the same handler run the size check and deletion one
     * at a time. Returns -1 only when over the limit with no ids found; otherwise 0, also after a
     * deletion.
     */
    private synchronized int delete4LowMemory(Uri uri) {
        if (belowMemThreshold()) {
            ETLog.i(TAG,"There is not enough space on the device to store events");
            // This overload passes isInstant=false, so the fallback pass only considers rows with
            // is_instant_event=0.
            List<String> agedEventIds = queryEliminateIds(uri, ELIMINATE_SIZE);
            if (agedEventIds.isEmpty()) {
                return -1;
            }
            ETLog.d("eliminate ids = " + agedEventIds);
            delete(uri, agedEventIds);
        }
        return 0;
    }

    private String buildIdsArgs(List<String> ids) {
        StringBuilder selectionArgs = new StringBuilder();
        selectionArgs.append("(");
        if (!CollectionUtils.isEmpty(ids)) {
            for (int i = 0; i < ids.size(); i++) {
                selectionArgs.append(ids.get(i)).append(",");
            }
            // Drops the trailing comma left by the loop, so ids 3 and 7 become (3,7).
            selectionArgs.replace(selectionArgs.length() - 1, selectionArgs.length(), "");
        }
        return selectionArgs.append(")").toString();
    }

    private String buildEliminateSelection(List<String> eliminateEvents) {
        if (CollectionUtils.isEmpty(eliminateEvents)) {
            return null;
        }
        final StringBuilder sb = new StringBuilder();
        // One placeholder per eliminate event, matching the argument array built from the same
        // list; three events give part_event=? OR part_event=? OR part_event=?.
        sb.append("part_event=?");
        for (int i = 1; i < eliminateEvents.size(); i++) {
            sb.append(" OR ").append("part_event=?");
        }
        return sb.toString();
    }
}
