/*
 * Sends one batch of stored events, instant or normal, through the network adapter from
 * AdapterManager. doSend reads the oldest rows with queryEvents, up to the configured batch size,
 * and builds the JSON array. It marks those rows as in flight and starts the request; the callback
 * then deletes the rows or resets their status. The row ids collected in doSend are the state
 * shared between the marking and the callback. After a full batch succeeds it asks MessageReporter
 * for another flush of the same kind, so a backlog drains one batch per request.
 */
package com.dalmeto.android.echotracker.core.sender;

import android.database.Cursor;
import android.net.Uri;

import com.dalmeto.android.echotracker.core.context.ContextHolder;
import com.dalmeto.android.echotracker.data.UriProvider;
import com.dalmeto.android.echotracker.data.handle.DataHandler;
import com.dalmeto.android.echotracker.util.ETLog;
import com.dalmeto.echotracker.adapter.AdapterManager;
import com.dalmeto.echotracker.adapter.network.Callback;
import com.dalmeto.echotracker.adapter.network.Method;
import com.dalmeto.echotracker.adapter.network.NetworkAdapter;
import com.dalmeto.echotracker.adapter.network.Request;
import com.dalmeto.echotracker.adapter.network.Response;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Posts up to one batch of reportable events to "&lt;serverUrl&gt;/v1/log/track" as the form field
 * "data": a JSON array of {app, format, name, partEvent, encryption, parameters}. The rows are
 * marked status 1 while in flight, deleted on success and set back to 0 on failure.
 */
public class EventSender implements ISender {
    private static final String TAG = "EventSender";
    static final String PATH = "/v1/log/track";

    private final ContextHolder mContextHolder;

    public EventSender(ContextHolder contextHolder) {
        mContextHolder = contextHolder;
    }

    @Override
    public void doSend(final boolean isInstantEvent) {
        NetworkAdapter adapter = AdapterManager.getNetworkAdapter();
        // Without an adapter nothing is read or marked, so the rows stay as they were for a later
        // flush.
        if (adapter == null) {
            ETLog.e(TAG, "no network adapter");
            return;
        }
        final Uri uri = UriProvider.getEventUri();
        final DataHandler dataHandler = mContextHolder.getDataHandler();
        // The same size limits the query and decides, on success, whether another round is needed.
        final int batchSize = mContextHolder.getConfig().getFlushBatchSize();
        List<EventsDBModel> events = queryEvents(dataHandler, uri, isInstantEvent, batchSize);
        if (events.isEmpty()) {
            return;
        }
        final List<String> ids = new ArrayList<>();
        JSONArray data = new JSONArray();
        for (EventsDBModel event : events) {
            try {
                JSONObject item = new JSONObject();
                item.put("app", event.channel);
                item.put("format", event.format);
                item.put("name", event.event);
                // The stored part_event value goes into both name and partEvent, and app carries
                // the stored channel.
                item.put("partEvent", event.event);
                item.put("encryption", event.encryption);
                item.put("parameters", new JSONObject(event.content));
                data.put(item);
            } catch (Exception e) {
                // A row whose content does not parse is sent no more; it is deleted with the batch.
                ETLog.printStackTrace(e);
            }
            // The id is added even when the item failed to build, so that row is marked, and later
            // deleted or reset, together with the rest.
            ids.add(event.id);
        }
        // Rows are marked before the request starts, so they are flagged for the whole time it is
        // in flight.
        dataHandler.updateStatus(uri, ids, 1);

        Request request = new Request(mContextHolder.getConfig().getServerUrl() + PATH, Method.POST);
        request.getRequestBody().put("data", data.toString());
        adapter.startRequest(request, new Callback() {
            @Override
            public void onSuccess(Response response) {
                dataHandler.delete(uri, ids);
                ETLog.d(TAG, "sent " + ids.size() + " events");
                // A full batch may have left more behind.
                if (ids.size() >= batchSize) {
                    if (isInstantEvent) {
                        mContextHolder.getMessageReporter().flushInstantEvent();
                    } else {
                        mContextHolder.getMessageReporter().flushMessageEvent(true);
                    }
                }
            }

            @Override
            public void onError(int code, String msg) {
                ETLog.e(TAG, "send failed: " + code + " " + msg);
                // Status 0 returns the rows to the unsent state, so a later flush sends them
                // again.
                dataHandler.updateStatus(uri, ids, 0);
            }
        });
    }

    private List<EventsDBModel> queryEvents(DataHandler dataHandler, Uri uri, boolean isInstantEvent, int batchSize) {
        List<EventsDBModel> events = new ArrayList<>();
        Cursor cursor = null;
        try {
            // The selection argument is "1" for instant rows and "0" for normal ones. Rows come
            // oldest first by created_at, capped by the LIMIT appended to the sort order.
            cursor = dataHandler.query(uri,
                    new String[]{"_id", "part_event", "channel", "format", "content", "encryption"},
                    DataHandler.QUERY_REPORTABLE_INSTANT_SELECTION,
                    new String[]{isInstantEvent ? "1" : "0"},
                    "created_at ASC LIMIT " + batchSize);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    EventsDBModel model = new EventsDBModel();
                    model.id = cursor.getString(cursor.getColumnIndexOrThrow("_id"));
                    model.event = cursor.getString(cursor.getColumnIndexOrThrow("part_event"));
                    model.channel = cursor.getString(cursor.getColumnIndexOrThrow("channel"));
                    model.format = cursor.getString(cursor.getColumnIndexOrThrow("format"));
                    model.content = cursor.getString(cursor.getColumnIndexOrThrow("content"));
                    model.encryption = cursor.getInt(cursor.getColumnIndexOrThrow("encryption")) == 1;
                    events.add(model);
                }
            }
        } catch (Exception e) {
            // A failure part way leaves the rows read so far in the list, so a partial batch can
            // still be sent.
            ETLog.printStackTrace(e);
        } finally {
            // The cursor is closed on every path, including after an exception.
            if (cursor != null) {
                cursor.close();
            }
        }
        return events;
    }
}
