package com.beltador.gamelib.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.beltador.gamelib.R;
import com.beltador.gamelib.utils.logcat.LogcatViewerActivity;
import com.beltador.log.widget.LogcatAdapter;
import com.beltador.log.widget.LogcatView;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The log viewer, through GameActivity, the router and the device's logcat. */
public class DebugTest extends GameTestBase {

    /** The viewer lists the lines the app logged (here the share plugin's, logged as init starts it) and filters them. */
    @Test
    public void openlogListsAndFiltersTheLinesTheAppLogged() {
        init();
        assertEquals(0, call("papersdk://api/debug/openlog", "{}").getIntValue("ret"));
        LogcatView view = Robolectric.buildActivity(LogcatViewerActivity.class).setup().get().findViewById(R.id.logcat);
        LogcatAdapter lines = (LogcatAdapter) view.getLogRecyclerView().getAdapter();
        for (int i = 0; i < 500 && !listed(lines, "E/byq"); i++) game.step();
        assertTrue(listed(lines, "E/byq"));
        view.getRegexEditor().setText("oversea share init");
        assertTrue(lines.getItemCount() > 0);
        for (int i = 0; i < lines.getItemCount(); i++) {
            assertEquals("byq", lines.getItem(i).getTag());
        }
    }

    private static boolean listed(LogcatAdapter lines, String text) {
        for (int i = 0; i < lines.getItemCount(); i++) {
            if (lines.getItem(i).getOrigin().contains(text)) return true;
        }
        return false;
    }
}
