/*
 * Merges an EventUpdate's properties into every stored event row with is_complete 3, then triggers
 * sending. Rows are read oldest first, each row's content is parsed as JSON and merged with
 * update.properties, and the result is written back with is_complete 1. The instant and message
 * flushes run once after the whole batch.
 */
package com.dalmeto.android.echotracker.core.update;

import android.content.ContentValues;
import android.database.Cursor;

import com.dalmeto.android.echotracker.core.context.ContextHolder;
import com.dalmeto.android.echotracker.core.sender.EventsDBModel;
import com.dalmeto.android.echotracker.data.UriProvider;
import com.dalmeto.android.echotracker.data.handle.DataHandler;
import com.dalmeto.android.echotracker.util.ETLog;
import com.dalmeto.android.echotracker.util.JSONUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SystemEventUpdater implements IEventUpdater {
    private static final String TAG = "SystemEventUpdater";

    private ContextHolder mContextHolder;

    public SystemEventUpdater(ContextHolder contextHolder) {
        mContextHolder = contextHolder;
    }

    @Override
    public void update(EventUpdate update) {
        DataHandler dataHandler = mContextHolder.getDataHandler();

        // The selection takes no argument, so every row with is_complete 3 is picked up whatever
        // update.event holds.
        Cursor cursor =
                dataHandler.query(UriProvider.getEventUri(), new String[]{"_id", "content"},
                        "is_complete=3", null, "created_at ASC");

        // All rows are collected before writing, so the cursor is closed before updates hit the
        // same table.
        List<EventsDBModel> list = new ArrayList();
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    EventsDBModel eventsModel = new EventsDBModel();
                    eventsModel.id = cursor.getString(cursor
                            .getColumnIndexOrThrow("_id"));
                    eventsModel.content = cursor.getString(cursor
                            .getColumnIndexOrThrow("content"));
                    list.add(eventsModel);
                }

            } catch (Exception e) {
                // A read failure keeps rows already collected, and they are still processed.
                ETLog.printStackTrace(e);
            } finally {
                cursor.close();
            }
        }
        // With no waiting row, nothing is written and no flush is triggered.
        if (list.isEmpty()) {
            return;
        }
        // A row whose JSON fails to parse or whose update throws is logged and keeps is_complete
        // 3; the remaining rows still go through.
        for (EventsDBModel eventsModel : list) {
            try {
                JSONObject obj = new JSONObject(eventsModel.content);
                JSONUtils.mergeProperties(update.properties, obj);

                ContentValues contentValues = new ContentValues();
                contentValues.put("content", obj.toString());
                // Value 1 drops the row out of the is_complete=3 selection, so a later call does
                // not merge into it again.
                contentValues.put("is_complete", Integer.valueOf(1));
                dataHandler.update(UriProvider.getEventUri(),
                        eventsModel.id, contentValues);

            } catch (Exception ex) {
                ETLog.printStackTrace(ex);
            }
        }

        mContextHolder.getMessageReporter().flushInstantEvent();
        mContextHolder.getMessageReporter().flushMessageEvent(false);
    }
}
