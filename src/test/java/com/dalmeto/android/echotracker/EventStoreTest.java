/*
 * Runs ContextHolder against EchoTracker's real content provider under Robolectric and follows
 * stored event rows. An event stored with complete 2 is not sendable until an EventUpdate with its
 * name arrives; EventSender holds sent rows back while the answer is pending, frees them on error
 * and deletes them on success. setUp readies the provider and the tracker's task queue before any
 * row is written.
 */
package com.dalmeto.android.echotracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.Cursor;
import android.net.Uri;

import com.dalmeto.android.echotracker.api.EchoTracker;
import com.dalmeto.android.echotracker.config.Config;
import com.dalmeto.android.echotracker.core.context.ContextHolder;
import com.dalmeto.android.echotracker.core.model.BusinessEventInput;
import com.dalmeto.android.echotracker.core.sender.EventSender;
import com.dalmeto.android.echotracker.core.update.EventUpdate;
import com.dalmeto.android.echotracker.data.EchoTrackerContentProvider;
import com.dalmeto.android.echotracker.data.UriProvider;
import com.dalmeto.android.echotracker.data.handle.DataHandler;
import com.dalmeto.android.echotracker.task.Task;
import com.dalmeto.android.echotracker.task.TaskManager;
import com.dalmeto.android.echotracker.util.RuntimeVariables;
import com.dalmeto.echotracker.adapter.AdapterManager;
import com.dalmeto.echotracker.adapter.network.Callback;
import com.dalmeto.echotracker.adapter.network.Request;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Tracked events live in SQLite behind the content provider until they are completed and sent. */
@RunWith(RobolectricTestRunner.class)
public class EventStoreTest {
    private ContextHolder holder;
    private Config config;
    private Uri events;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric does not create content providers by itself; this one is registered under
        // the package name, a dot and NAME.
        Robolectric.setupContentProvider(EchoTrackerContentProvider.class,
                app.getPackageName() + "." + EchoTrackerContentProvider.NAME);
        RuntimeVariables.setContext(app);
        UriProvider.init(app);
        EchoTracker.preInit(app);
        // Restarts the tracker's task thread if an earlier test's looper reset stalled it;
        // otherwise no event would be stored or sent.
        TrackerTaskLoop.keepRunning();
        // Let the tracker's start-up task (status reset) finish before rows are written here.
        final CountDownLatch idle = new CountDownLatch(1);
        TaskManager.getInstance().enqueue(new Task() {
            @Override
            public void run() {
                idle.countDown();
            }
        });
        // A bounded wait: a stalled task thread fails setUp instead of hanging.
        assertTrue(idle.await(10, TimeUnit.SECONDS));
        config = new Config();
        holder = new ContextHolder(app, config);
        events = UriProvider.getEventUri();
    }

    private BusinessEventInput event(String name, int complete, JSONObject properties) {
        BusinessEventInput input = new BusinessEventInput(name);
        input.setComplete(complete);
        input.setProperties(properties);
        return input;
    }

    @Test
    public void incompleteEventIsReportableOnlyAfterItsUpdate() throws Exception {
        // Only pay counts below: login, stored with complete 2, waits for its update.
        holder.processEvent(event("login", 2, new JSONObject().put("Level", 3)));
        holder.processEvent(event("pay", 1, new JSONObject().put("amount", 6)));
        DataHandler data = holder.getDataHandler();
        assertEquals(1, data.queryCount(events, DataHandler.SELECT_TYPE_NORMAL));

        EventUpdate update = new EventUpdate();
        update.event = "login";
        // Afterwards the content has level 5 and no Level key, so the stored Level does not
        // survive next to the update's level.
        update.properties = new JSONObject().put("level", 5);
        holder.updateEvent(update);

        assertEquals(2, data.queryCount(events, DataHandler.SELECT_TYPE_NORMAL));
        try (Cursor c = data.query(events, new String[]{"content", "channel", "format"},
                "part_event=?", new String[]{"login"}, null)) {
            assertTrue(c.moveToNext());
            JSONObject content = new JSONObject(c.getString(0));
            assertEquals(5, content.getInt("level"));
            assertFalse(content.has("Level"));
            assertEquals("qos", c.getString(1));
            assertEquals("json", c.getString(2));
        }
    }

    @Test
    public void sentRowsAreHeldUntilTheAnswerThenDeletedOrFreed() throws Exception {
        holder.processEvent(event("pay", 1, new JSONObject().put("amount", 6)));
        final Request[] sent = new Request[1];
        final Callback[] answer = new Callback[1];
        // Captures the request and its callback without sending anything, so the test chooses when
        // and how the answer comes.
        AdapterManager.setNetworkAdapter((request, callback) -> {
            sent[0] = request;
            answer[0] = callback;
        });
        // Nothing is contacted on this port, since the adapter above only records the request.
        config.setServerUrl("http://127.0.0.1:9");
        DataHandler data = holder.getDataHandler();

        new EventSender(holder).doSend(false);
        assertEquals("http://127.0.0.1:9/v1/log/track", sent[0].getUrl());
        // The data field holds a JSON array as text; each item carries the event name and its
        // properties under parameters.
        JSONObject item = new JSONArray(sent[0].getRequestBody().get("data")).getJSONObject(0);
        assertEquals("pay", item.getString("name"));
        assertEquals(6, item.getJSONObject("parameters").getInt("amount"));
        // While its answer is pending the sent row is held out of the sendable count.
        assertEquals(0, data.queryCount(events, DataHandler.SELECT_TYPE_NORMAL));

        // An error frees the row, so it counts as sendable again and goes out on the next send.
        answer[0].onError(-1, "down");
        assertEquals(1, data.queryCount(events, DataHandler.SELECT_TYPE_NORMAL));

        new EventSender(holder).doSend(false);
        answer[0].onSuccess(new com.dalmeto.echotracker.adapter.network.Response());
        // The query has no selection, so zero rows means success deleted the row itself, not
        // merely hid it from the sendable count.
        try (Cursor c = data.query(events, new String[]{"_id"}, null, null, null)) {
            assertEquals(0, c.getCount());
        }
    }
}
