package com.beltador.gamelib.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONObject;
import com.beltador.gamelib.DALREMEX;
import com.beltador.gamelib.R;
import com.beltador.gamelib.utils.logcat.LogcatViewerActivity;
import com.beltador.log.widget.LogcatAdapter;
import com.beltador.log.widget.LogcatView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/** The log viewer and the log switch, through GameActivity, the router and the device's logcat; the feedback, AIHelp and OSS modules. */
public class DebugTest extends GameTestBase {

    /** The viewer lists the lines the app logged (here the share plugin's, logged as init starts it) and filters them. */
    @Test
    public void openlogListsAndFiltersTheLinesTheAppLogged() {
        init();
        assertEquals(0, call("papersdk://api/debug/openlog", "{}").getIntValue("ret"));
        // closed at the end: a viewer left open goes on taking log lines while later tests run
        try (ActivityController<LogcatViewerActivity> viewer = Robolectric.buildActivity(LogcatViewerActivity.class).setup()) {
            LogcatView view = viewer.get().findViewById(R.id.logcat);
            LogcatAdapter lines = (LogcatAdapter) view.getLogRecyclerView().getAdapter();
            for (int i = 0; i < 500 && !listed(lines, "E/byq"); i++) game.step();
            assertTrue(listed(lines, "E/byq"));
            view.getRegexEditor().setText("oversea share init");
            assertTrue(lines.getItemCount() > 0);
            for (int i = 0; i < lines.getItemCount(); i++) {
                assertEquals("byq", lines.getItem(i).getTag());
            }
        }
    }

    private static boolean listed(LogcatAdapter lines, String text) {
        for (int i = 0; i < lines.getItemCount(); i++) {
            if (lines.getItem(i).getOrigin().contains(text)) return true;
        }
        return false;
    }

    /** The log switch turns the SDK's debug log on, each request to the server logged with its answer, and off again. */
    @Test
    public void logSwitchLogsTheRequestsWhileOn() {
        Object config = DALREMEX.getInstance().getServerConfig();
        init();
        // the server's config sets the debug log by the server's own switch: the game's switch comes after it
        for (int i = 0; i < 500 && DALREMEX.getInstance().getServerConfig() == config; i++) game.step();
        game.send("papersdk://api/test/logswitch", json("logSwitch", true));
        mailCode("on@example.com");
        int logged = requestsLogged();
        assertTrue(logged > 0);
        game.send("papersdk://api/test/logswitch", json("logSwitch", false));
        mailCode("off@example.com");
        assertEquals(logged, requestsLogged());
    }

    private static int requestsLogged() {
        int count = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.msg != null && item.msg.startsWith("request = " + backend.baseUrl())) count++;
        }
        return count;
    }

    /** Feedback and AIHelp are modules the SDK loads by name, not in this build: the game is told "not support"; the OSS upload's failure comes as -4. */
    @Test
    public void modulesLoadedByNameAreNotSupportedHere() {
        for (String route : new String[]{"reportUI", "reportUI/v2", "aiHelp/openUI", "aiHelp/initAndStartMsgCountListener", "aiHelp/updateUserInfo",
                "aiHelp/setLanguage"}) {
            JSONObject answer = call("papersdk://api/" + route, "{\"typeList\":[1,2],\"language\":\"en\"}");
            assertEquals(route, -9, answer.getIntValue("ret"));
            assertEquals("not support", answer.getString("msg"));
        }
        JSONObject oss = call("papersdk://api/oss/upload", json("file", "/log.txt"));
        assertEquals(-4, oss.getIntValue("ret"));
        assertTrue(oss.getString("msg").contains("com.beltador.oss.OssRoute"));
    }
}
