/*
 * Reads and writes the events and monitor tables through a SQLiteOpenHelper and holds one flag,
 * isDbWritable, that all operations consult. Each public method gets the database through
 * getWritableDatabase, which reopens the helper when the database file named echoTrackerData is
 * missing and clears the flag when opening throws SQLiteException. While the flag is false, single
 * inserts, delete, query and update skip the database and return the input Uri, 0 or null. Inserts
 * fill defaults for missing columns before writing, and bulkInsert wraps per-row inserts in one
 * transaction.
 */
package com.dalmeto.android.echotracker.data;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import com.dalmeto.android.echotracker.data.db.DatabaseHelper;
import com.dalmeto.android.echotracker.data.db.Format;
import com.dalmeto.android.echotracker.data.db.Table;
import com.dalmeto.android.echotracker.util.ETLog;

public class ProviderHelper {

    private final static String TAG = "ProviderHelper";

    /**
     * Starts true; set false when opening the database throws, and set true again only in
     * getWritableDatabase when the database file is missing.
     */
    private boolean isDbWritable = true;
    private Context mContext;
    private SQLiteOpenHelper mDatabaseHelper;

    public ProviderHelper(Context context) {
        // The application context is kept so that getDatabasePath does not depend on the caller's
        // shorter-lived context.
        this.mContext = context.getApplicationContext();
        this.mDatabaseHelper = new DatabaseHelper(context);

    }

    public Uri insertEvent(Uri uri, ContentValues contentValues) {
        try {
            if (isDbWritable) {
                SQLiteDatabase db = getWritableDatabase();
                if (db != null) {
                    // Rows lacking part_event or content are skipped and the Uri comes back
                    // unchanged; the missing defaults below are written into the caller's
                    // ContentValues object.
                    if ((contentValues.containsKey("part_event")) && (contentValues.containsKey("content"))) {
                        if (!contentValues.containsKey("format")) {
                            contentValues.put("format", Format.JSON.getName());
                        }
                        if (!contentValues.containsKey("channel")) {
                            contentValues.put("channel", "qos");
                        }
                        if (!contentValues.containsKey("created_at")) {
                            contentValues.put("created_at", Long.valueOf(System.currentTimeMillis()));
                        }
                        // The second argument is SQLite's null-column hack, which names _id for an
                        // insert with no values; db.insert returns -1 on failure.
                        long rowId = db.insert(Table.EVENTS.getName(), "_id", contentValues);

                        ETLog.d(TAG, "rowId = " + rowId);

                        uri = ContentUris.withAppendedId(uri, rowId);
                    }
                }
            }
        } catch (Exception e) {
            ETLog.printStackTrace(e);
        }
        return uri;
    }

    public Uri insertMonitor(Uri uri, ContentValues contentValues) {
        try {
            if (isDbWritable) {
                SQLiteDatabase db = getWritableDatabase();
                if (db != null) {
                    // Monitor rows get only a created_at default, unlike events, which also get
                    // format and channel defaults.
                    if ((contentValues.containsKey("part_event")) && (contentValues.containsKey("content"))) {

                        if (!contentValues.containsKey("created_at")) {
                            contentValues.put("created_at", Long.valueOf(System.currentTimeMillis()));
                        }
                        long rowId = db.insert(Table.MONITOR.getName(), "_id", contentValues);
                        ETLog.d(TAG, "rowId = " + rowId);
                        uri = ContentUris.withAppendedId(uri, rowId);
                    }
                }
            }
        } catch (Exception e) {
            ETLog.printStackTrace(e);
        }
        return uri;
    }

    /**
     * The flag is not checked here, so the open attempt in getWritableDatabase always runs and can
     * reset isDbWritable when the file is missing.
     */
    public int bulkInsert(Table tableName, Uri uri, ContentValues[] contentValues) {
        int count = 0;
        SQLiteDatabase db = null;
        try {
            db = getWritableDatabase();
            if (db != null) {
                db.beginTransaction();

                // The count is the array length, not the number of rows actually written; rows
                // skipped or failing inside insertEvent or insertMonitor still count.
                count = contentValues.length;

                for (int i = 0; i < count; i++) {
                    if (tableName == Table.EVENTS) {
                        // Each insertEvent or insertMonitor call catches its own exceptions, so
                        // one bad row does not abort the transaction.
                        insertEvent(uri, contentValues[i]);
                    } else if (tableName == Table.MONITOR) {
                        insertMonitor(uri, contentValues[i]);
                    }
                }
                // Without this call, endTransaction in the finally block rolls back every row
                // inserted above.
                db.setTransactionSuccessful();
            }
        } finally {
            if (db != null) {
                db.endTransaction();
            }
        }
        return count;
    }

    public int delete(String tableName, String where, String[] whereArgs) {
        if (!isDbWritable) {
            return 0;
        }
        try {
            SQLiteDatabase db = getWritableDatabase();
            if (db != null) {

                // Returns the number of rows removed; a null where clause deletes every row of the
                // table.
                return db.delete(tableName, where, whereArgs);
            }
        } catch (SQLiteException e) {
            ETLog.printStackTrace(e);
        }
        return 0;
    }

    public Cursor query(String tableName, String[] projectionIn, String selection,
                        String[] selectionArgs, String sortOrder) {

        if (!isDbWritable) {
            return null;
        }
        try {
            // Queries also open the writable database, so a failure to open it disables reads too.
            SQLiteDatabase db = getWritableDatabase();
            if (db != null) {
                return db.query(tableName, projectionIn, selection, selectionArgs, null, null, sortOrder);
            }
        } catch (SQLiteException e) {
            ETLog.printStackTrace(e);
        }

        return null;
    }

    public int update(String tableName, ContentValues contentValues, String whereClause,
                      String[] whereArgs) {

        if (!isDbWritable) {
            return 0;
        }
        try {
            SQLiteDatabase db = getWritableDatabase();
            if (db != null) {
                // Returns the count of changed rows, or 0 when the flag is false, the database is
                // unavailable, or SQLite throws.
                return db.update(tableName, contentValues, whereClause, whereArgs);
            }
        } catch (SQLiteException e) {
            ETLog.printStackTrace(e);
        }
        return 0;
    }

    private SQLiteDatabase getWritableDatabase() {
        try {
            // If the database file has been removed, closing the helper forces the
            // getWritableDatabase call below to create it again, and the flag is set true again.
            if (!isDatabaseExist()) {
                this.mDatabaseHelper.close();
                isDbWritable = true;
            }
            SQLiteDatabase sqLiteDatabase = this.mDatabaseHelper.getWritableDatabase();
            return sqLiteDatabase;
        } catch (SQLiteException e) {
            ETLog.printStackTrace(e);
            // Clearing the flag makes later single inserts, delete, query and update return early
            // until the reset above runs.
            this.isDbWritable = false;
            return null;
        }
    }

    private boolean isDatabaseExist() {
        // The file name must match the one DatabaseHelper creates, or the missing-file check
        // triggers a reopen on every call.
        return this.mContext.getDatabasePath("echoTrackerData").exists();
    }

}
