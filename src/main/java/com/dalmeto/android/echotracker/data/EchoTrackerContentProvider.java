/*
 * Exposes two SQLite tables, events and monitor, through ContentProvider calls. onCreate registers
 * both table names under an authority built from the package name and forwards all storage to a
 * ProviderHelper. Each operation maps the Uri to code 1 for events or 2 for monitor and calls the
 * matching helper method. An unmatched Uri returns null from query, 0 from update and delete, the
 * given Uri from insert, and falls back to the base class in bulkInsert.
 */
package com.dalmeto.android.echotracker.data;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;

import com.dalmeto.android.echotracker.data.db.Table;

public class EchoTrackerContentProvider extends ContentProvider {

    /**
     * Suffix appended to the package name to form this provider's authority.
     */
    public static final String NAME = "EchoTrackerContentProvider";

    /**
     * Static, so one matcher is shared by every instance; until onCreate registers the two paths,
     * each Uri matches NO_MATCH.
     */
    private static final UriMatcher mUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    private ProviderHelper mProviderHelper;

    @Override
    public boolean onCreate() {
        Context context = getContext();

        // Without a context, no Uri is registered and mProviderHelper stays unset, yet onCreate
        // still returns true.
        if (context != null) {

            String authority = context.getApplicationContext().getPackageName();

            this.mProviderHelper = new ProviderHelper(context);

            // For a package com.example.app the authority becomes
            // com.example.app.EchoTrackerContentProvider, with each table name as the path.
            addURI(authority + "." + NAME);
        }
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {

        switch (mUriMatcher.match(uri)) {
            case 1:
                // Selection arguments and sort order are passed through unchanged to the database
                // query.
                return mProviderHelper.query(Table.EVENTS.getName(), projection, selection,
                        selectionArgs,
                        sortOrder);
            case 2:
                return mProviderHelper.query(Table.MONITOR.getName(), projection, selection,
                        selectionArgs,
                        sortOrder);
        }

        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues contentValues) {

        // Empty or null values return the Uri as given, without matching or touching the database.
        if ((contentValues == null) || (contentValues.size() == 0)) {
            return uri;
        }
        switch (mUriMatcher.match(uri)) {
            case 1:
                // The helper returns the Uri with the new row id appended, or the input Uri if the
                // insert did not happen.
                uri = mProviderHelper.insertEvent(uri, contentValues);
                break;
            case 2:
                uri = mProviderHelper.insertMonitor(uri, contentValues);
                break;
        }

        return uri;

    }

    @Override
    public int delete(Uri uri, String where, String[] whereArgs) {

        int count = 0;
        switch (mUriMatcher.match(uri)) {
            case 1:
                // Returns the number of rows the database deleted; an unmatched Uri leaves count
                // at 0.
                count = mProviderHelper.delete(Table.EVENTS.getName(), where, whereArgs);
                break;
            case 2:
                count = mProviderHelper.delete(Table.MONITOR.getName(), where, whereArgs);
                break;
        }

        return count;
    }

    @Override
    public int bulkInsert(Uri uri, ContentValues[] contentValues) {
        int count = 0;
        switch (mUriMatcher.match(uri)) {
            case 1:
                count = mProviderHelper.bulkInsert(Table.EVENTS, uri, contentValues);
                break;
            case 2:
                count = mProviderHelper.bulkInsert(Table.MONITOR, uri, contentValues);
                break;
            default:
                // Unmatched Uris use the base class behaviour, which inserts one value at a time
                // through insert.
                return super.bulkInsert(uri, contentValues);

        }
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {
        switch (mUriMatcher.match(uri)) {
            case 1:
                return mProviderHelper.update(Table.EVENTS.getName(), values, selection,
                        selectionArgs);
            case 2:
                return mProviderHelper.update(Table.MONITOR.getName(), values, selection,
                        selectionArgs);
        }
        // Unmatched Uris report 0 rows changed.
        return 0;

    }

    @Override
    public String getType(Uri uri) {
        // No MIME type is reported for any Uri.
        return null;
    }

    /**
     * Code 1 is events and code 2 is monitor; every switch in this class relies on these two
     * numbers.
     */
    private void addURI(String name) {

        mUriMatcher.addURI(name, Table.EVENTS.getName(), 1);
        mUriMatcher.addURI(name, Table.MONITOR.getName(), 2);
    }
}
