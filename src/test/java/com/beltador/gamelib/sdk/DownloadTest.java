package com.beltador.gamelib.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.beltador.gamelib.utils.download.DownloadNetworkReceiver;
import com.beltador.gamelib.utils.download.DownloadNotificationUtils;
import com.beltador.gamelib.utils.download.DownloadService;
import com.dalmeto.sdk.util.Apps;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowService;

import java.io.File;
import java.nio.file.Files;

/** Downloads, through GameActivity, the router, FileDownloader and its bound service. */
public class DownloadTest extends GameTestBase {

    /** The download starts at once, and the file comes from the server into the app's files. */
    @Test
    public void downloadFetchesTheFile() throws Exception {
        JSONObject started = call("papersdk://api/download/download",
                "{\"id\":\"config\",\"url\":\"" + backend.baseUrl() + "/v1/sdkconfig\",\"dest\":\"/config.json\",\"mobileNetwork\":1}");
        assertEquals(0, started.getIntValue("ret"));
        File file = new File(started.getString("path"));
        waitFor(file);
        assertTrue(Files.readString(file.toPath()).contains("ps_anti_addiction_open"));
        assertEquals("completed", call("papersdk://api/download/query", "{\"id\":\"config\"}").getString("status_msg"));
    }

    /** A list is fetched together, queried, suspended and deleted with its files; unknown ids are "not found". */
    @Test
    public void listIsDownloadedQueriedSuspendedAndDeleted() {
        String url = backend.baseUrl() + "/v1/sdkconfig";
        JSONArray started = call("papersdk://api/download/list/download", "{\"mobileNetwork\":1,\"list\":["
                + "{\"id\":\"a\",\"url\":\"" + url + "\",\"dest\":\"/list/a.json\"},{\"id\":\"b\",\"url\":\"" + url + "\",\"dest\":\"/list/b.json\"}]}")
                .getJSONArray("list");
        File a = new File(started.getJSONObject(0).getString("path"));
        File b = new File(started.getJSONObject(1).getString("path"));
        waitFor(a, b);

        JSONArray queried = call("papersdk://api/download/list/query", "{\"list\":[\"a\",\"b\",\"none\"]}").getJSONArray("list");
        assertEquals("completed", queried.getJSONObject(0).getString("status_msg"));
        assertEquals("completed", queried.getJSONObject(1).getString("status_msg"));
        assertEquals(7, queried.getJSONObject(2).getIntValue("status"));
        assertEquals(-1, queried.getJSONObject(2).getIntValue("ret"));
        assertEquals("a", call("papersdk://api/download/list/suspend", "{\"list\":[\"a\"]}").getJSONArray("list").getJSONObject(0).getString("id"));

        JSONArray deleted = call("papersdk://api/download/list/delete", "{\"list\":[\"a\",\"b\"]}").getJSONArray("list");
        assertEquals("deleted", deleted.getJSONObject(0).getString("status_msg"));
        assertFalse(a.exists() || b.exists());
        assertEquals(7, call("papersdk://api/download/query", "{\"id\":\"a\"}").getIntValue("status"));
    }

    /** keepAlive sets the texts; keepAlive/test shows the progress in the service's foreground notification; clearNotification stops it; 100 notifies "completed". */
    @Test
    public void keepAliveShowsProgressInAForegroundNotification() {
        assertEquals(0, call("papersdk://api/download/keepAlive", json("downloadingTitle", "Updating", "downloadingBody", "Fetching the new pack",
                "title", "Update done", "body", "All set")).getIntValue("ret"));
        assertEquals(0, call("papersdk://api/download/keepAlive/test", json("progress", 42)).getIntValue("ret"));
        ServiceController<DownloadService> service = Robolectric.buildService(DownloadService.class, started()).create().startCommand(0, 1);
        ShadowService shadow = shadowOf(service.get());
        Notification shown = shadow.getLastForegroundNotification();
        assertEquals("Updating", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(42, shown.extras.getInt(Notification.EXTRA_PROGRESS));

        assertEquals(0, call("papersdk://api/download/clearNotification", "{}").getIntValue("ret"));
        service.withIntent(started()).startCommand(0, 2);
        assertTrue(shadow.isForegroundStopped() && shadow.isStoppedBySelf());

        call("papersdk://api/download/keepAlive/test", json("progress", 100));
        service = Robolectric.buildService(DownloadService.class, started()).create().startCommand(0, 1);
        assertTrue(shadowOf(service.get()).isForegroundStopped());
        assertEquals("Update done", shown().extras.getString(Notification.EXTRA_TITLE));
        assertEquals("All set", shown().extras.getString(Notification.EXTRA_TEXT));
    }

    /** The download routes answer -4 to missing or unsupported parameters. */
    @Test
    public void badParametersAreAnsweredMinus4() {
        String url = backend.baseUrl() + "/v1/sdkconfig";
        assertEquals("params error", call("papersdk://api/download/download", json("id", "x", "url", url)).getString("msg"));
        JSONObject wrongNetwork = call("papersdk://api/download/download", json("id", "x", "url", url, "dest", "/x.json", "mobileNetwork", 2));
        assertEquals(-4, wrongNetwork.getIntValue("ret"));
        assertEquals("unsupported mobileNetwork:2", wrongNetwork.getString("msg"));
        assertEquals("unsupported mobileNetwork:3", call("papersdk://api/download/list/download", json("mobileNetwork", 3)).getString("msg"));
        assertEquals("id is null", call("papersdk://api/download/query", "{}").getString("msg"));
        for (String route : new String[]{"download", "query", "suspend", "delete"}) {
            JSONObject answer = call("papersdk://api/download/list/" + route, "{\"list\":[]}");
            assertEquals(-4, answer.getIntValue("ret"));
            assertEquals("list is null", answer.getString("msg"));
        }
    }

    /** A dest that leads out of the app's files is refused, and one such dest refuses its whole list. */
    @Test
    public void destOutsideTheAppsFilesIsRefused() {
        String url = backend.baseUrl() + "/v1/sdkconfig";
        JSONObject single = call("papersdk://api/download/download", json("id", "out", "url", url, "dest", "/../out.json", "mobileNetwork", 1));
        assertEquals(-1, single.getIntValue("ret"));
        assertEquals("invalid dest: /../out.json", single.getString("msg"));
        JSONObject list = call("papersdk://api/download/list/download", "{\"list\":[{\"id\":\"in\",\"url\":\"" + url + "\",\"dest\":\"/in.json\"},"
                + "{\"id\":\"out\",\"url\":\"" + url + "\",\"dest\":\"/../out.json\"}]}");
        assertEquals(-1, list.getIntValue("ret"));
        assertEquals(7, call("papersdk://api/download/query", json("id", "in")).getIntValue("status"));
    }

    /** A Wi-Fi-only download (mobileNetwork 0) on mobile data is put aside with a "waiting for Wi-Fi" notice, and fetched when Wi-Fi comes. */
    @Test
    public void wifiOnlyDownloadWaitsForWifi() {
        onNetwork(ConnectivityManager.TYPE_MOBILE);
        JSONObject started = call("papersdk://api/download/download",
                json("id", "wifi", "url", backend.baseUrl() + "/v1/sdkconfig", "dest", "/wifi.json", "mobileNetwork", 0));
        assertEquals(0, started.getIntValue("ret"));
        for (int i = 0; i < 500 && shown() == null; i++) {
            game.step();
            game.advance(100);
        }
        assertEquals("下载已暂停", shown().extras.getString(Notification.EXTRA_TITLE));
        File file = new File(started.getString("path"));
        assertFalse(file.exists());

        onNetwork(ConnectivityManager.TYPE_WIFI);
        game.advance(3000);
        waitFor(file);
        assertNotEquals("下载已暂停", shown().extras.getString(Notification.EXTRA_TITLE));
    }

    /**
     * The device goes on the network of that type, for the SDK's application and for this session's (where
     * FileDownloader's service runs), and tells the SDK's receiver that the network changed.
     */
    private static void onNetwork(int type) {
        for (Application app : new Application[] {Apps.getApplication(), RuntimeEnvironment.getApplication()}) {
            shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(
                    ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
        }
        new DownloadNetworkReceiver().onReceive(Apps.getApplication(), new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /** The next service intent the SDK started. */
    private static Intent started() {
        return shadowOf(Apps.getApplication()).getNextStartedService();
    }

    /** The download notice the SDK shows (all of them share one id), or null. */
    private static Notification shown() {
        return shadowOf(Apps.getApplication().getSystemService(NotificationManager.class)).getNotification(DownloadNotificationUtils.getNotificationId());
    }

    /** Waits for the files, then for the notice that all downloads are completed (so no download is left running for a later test). */
    private void waitFor(File... files) {
        for (File file : files) {
            for (int i = 0; i < 500 && !file.exists(); i++) game.step();
            assertTrue(file + " downloaded", file.exists());
        }
        for (int i = 0; i < 500 && shown() == null; i++) game.step();
        assertNotNull("all completed notified", shown());
    }
}
