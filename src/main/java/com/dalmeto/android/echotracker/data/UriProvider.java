/*
 * Builds the content URIs of the events and monitor tables from the app's package name. init must
 * run before the getters, which return null until then. A later init replaces both URIs.
 */
package com.dalmeto.android.echotracker.data;

import android.content.Context;
import android.net.Uri;

import com.dalmeto.android.echotracker.data.db.Table;

/**
 * content://&lt;package&gt;.EchoTrackerContentProvider/&lt;table&gt;, set up by {@link #init(Context)}.
 */
public class UriProvider {
    private static Uri sEventUri;
    private static Uri sMonitorUri;

    public static void init(Context context) {
        // The application context's package name, joined with the provider name, forms the
        // authority shared by both URIs.
        String authority = context.getApplicationContext().getPackageName() + "." + EchoTrackerContentProvider.NAME;
        sEventUri = Uri.parse("content://" + authority + "/" + Table.EVENTS.getName());
        sMonitorUri = Uri.parse("content://" + authority + "/" + Table.MONITOR.getName());
    }

    public static Uri getEventUri() {
        return sEventUri;
    }

    public static Uri getMonitorUri() {
        return sMonitorUri;
    }
}
