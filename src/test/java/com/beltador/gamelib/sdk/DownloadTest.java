package com.beltador.gamelib.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;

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
        for (int i = 0; i < 500 && !file.exists(); i++) game.step();
        assertTrue(Files.readString(file.toPath()).contains("ps_anti_addiction_open"));
        assertEquals("completed", call("papersdk://api/download/query", "{\"id\":\"config\"}").getString("status_msg"));
    }
}
