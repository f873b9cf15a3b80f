/*
 * Merges the properties carried by an EventUpdate into stored event rows that wait on it, then
 * asks the message reporter to send. It selects rows with is_complete 2 whose part_event matches
 * the update's event, parses each row's content as JSON, merges update.properties with it, and
 * writes it back with is_complete set to 1. Once every row has been handled, the instant and
 * message queues are flushed.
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

public class BusinessEventUpdater implements IEventUpdater {

    private final static String TAG = "BusinessEventUpdater";

    private ContextHolder mContextHolder;

    public BusinessEventUpdater(ContextHolder contextHolder) {
        mContextHolder = contextHolder;
    }

    @Override
    public void update(EventUpdate update) {
        DataHandler dataHandler = mContextHolder.getDataHandler();

        // The event name goes in as a bound argument, not into the clause text, and created_at ASC
        // handles the oldest waiting rows first.
        Cursor cursor =
                dataHandler.query(UriProvider.getEventUri(), new String[]{"_id", "content"},
                        "is_complete=2 AND part_event=?",
                        new String[]{update.event}, "created_at ASC");

        // Rows are copied out in full first, so the cursor is closed before any update is written
        // to the same table.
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
                // A read failure keeps the rows already collected, and those are still updated
                // below.
                ETLog.printStackTrace(e);
            } finally {
                cursor.close();
            }
        }
        // When no row matches, nothing is written and neither flush runs.
        if (list.isEmpty()) {
            return;
        }
        // Each row succeeds or fails alone: bad JSON or a failed update is logged, that row keeps
        // is_complete 2, and the loop goes on.
        for (EventsDBModel eventsModel : list) {
            try {
                JSONObject obj = new JSONObject(eventsModel.content);

                JSONUtils.mergeProperties(update.properties, obj);

                ContentValues contentValues = new ContentValues();
                contentValues.put("content", obj.toString());
                // Moving the row to 1 takes it out of the is_complete=2 selection, so a repeated
                // update for the same event does not merge into it twice.
                contentValues.put("is_complete", Integer.valueOf(1));
                dataHandler.update(UriProvider.getEventUri(),
                        eventsModel.id, contentValues);

            } catch (Exception ex) {
                ETLog.printStackTrace(ex);
            }
        }

        // Both flushes run once per batch, after all rows are written, not once per row.
        mContextHolder.getMessageReporter().flushInstantEvent();
        mContextHolder.getMessageReporter().flushMessageEvent(false);

    }
}
