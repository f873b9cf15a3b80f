package com.beltador.gamelib.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.Intent;
import android.provider.Settings;

import com.alibaba.fastjson.JSONObject;
import com.dalmeto.push.firebase.FirebasePush;
import com.dalmeto.sdk.core.XServiceManager;
import com.dalmeto.sdk.push.api.remote.IRemotePush;
import com.dalmeto.sdk.util.Apps;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.Calendar;

/** Local notifications (alarms, the receiver, the push switches) and cloud push tags. */
public class PushTest extends GameTestBase {
    private static final String REGISTER = "papersdk://api/notification/register";
    private static final String TAGS = "papersdk://api/cloudpush/tags";

    /** The SDK's own application: its alarms and notifications. */
    private ShadowAlarmManager alarms() {
        return shadowOf(Apps.getApplication().getSystemService(AlarmManager.class));
    }

    private ShadowNotificationManager notifications() {
        return shadowOf(Apps.getApplication().getSystemService(NotificationManager.class));
    }

    /** The SDK keeps the application of the test JVM's first session: alarms an earlier test left there are cancelled. */
    @Before
    public void cancelEarlierAlarms() {
        call("papersdk://api/notification/removeAll", "{}");
    }

    /** Fires the next alarm and tells whether its notification was posted. */
    private boolean fireAndPost() {
        int before = notifications().size();
        alarms().fireAlarm(alarms().peekNextScheduledAlarm());
        game.step();
        return notifications().size() > before;
    }

    /** Two notifications set two (hourly) alarms; each fired alarm posts its notification; removeWithIds and removeAll cancel. */
    @Test
    public void notificationsSetAlarmsThatPostAndCancel() {
        JSONObject first = call(REGISTER, "{\"title\":\"Energy\",\"body\":\"Your energy is full\",\"dateTime\":{\"minute\":\"10\",\"second\":\"0\"}}");
        JSONObject second = call(REGISTER, "{\"title\":\"Chest\",\"body\":\"A chest is ready\",\"dateTime\":{\"minute\":\"40\",\"second\":\"0\"}}");
        assertEquals(0, first.getIntValue("ret"));
        assertEquals(0, second.getIntValue("ret"));
        assertEquals(2, alarms().getScheduledAlarms().size());

        assertEquals(true, fireAndPost());
        assertEquals(true, fireAndPost());
        assertNotNull(notifications().getAllNotifications().get(0).getSmallIcon());

        assertEquals(0, call("papersdk://api/notification/removeWithIds", "{\"removeIds\":\"" + first.getString("requestId") + "\"}").getIntValue("ret"));
        assertEquals(1, alarms().getScheduledAlarms().size());
        assertEquals(0, call("papersdk://api/notification/removeAll", "{}").getIntValue("ret"));
        assertEquals(0, alarms().getScheduledAlarms().size());
    }

    /** Bad parameters are refused with -4; without the exact-alarm permission the answer is -16. */
    @Test
    public void refusalsOfBadParametersAndOfADeniedPermission() {
        assertEquals("body is null", call(REGISTER, "{\"title\":\"Energy\",\"timeInterval\":60}").getString("msg"));
        assertEquals(-4, call(TAGS, "{\"bindType\":3,\"Tags\":\"vip\"}").getIntValue("ret"));
        ShadowAlarmManager.setCanScheduleExactAlarms(false);
        assertEquals(-16, call(REGISTER, "{\"title\":\"Energy\",\"body\":\"Your energy is full\",\"timeInterval\":60}").getIntValue("ret"));
    }

    /** Master switch off: nothing is posted; night switch on: nothing inside the night window, posted outside it. */
    @Test
    public void pushSwitchesAndNightWindowDecideWhetherANotificationIsPosted() {
        call(REGISTER, "{\"title\":\"Energy\",\"body\":\"Your energy is full\",\"dateTime\":{\"minute\":\"10\",\"second\":\"0\"}}");
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);

        game.send("papersdk://api/push/switch", "{\"master\":false,\"night\":false}");
        assertEquals(false, fireAndPost());

        game.send("papersdk://api/push/switch", "{\"master\":true,\"night\":true}");
        game.send("papersdk://api/push/nightarea", "{\"start\":\"" + (hour + 23) % 24 + ":00\",\"end\":\"" + (hour + 1) % 24 + ":59\"}");
        assertEquals(false, fireAndPost());

        game.send("papersdk://api/push/nightarea", "{\"start\":\"" + (hour + 2) % 24 + ":00\",\"end\":\"" + (hour + 3) % 24 + ":00\"}");
        assertEquals(true, fireAndPost());
    }

    /** Tags go to Firebase topics; with no Google Play services here Firebase has no token, and the answer says so. */
    @Test
    public void cloudPushTagsAnswerWithFirebasesOutcome() {
        init();
        JSONObject content = call(TAGS, "{\"bindType\":1,\"Tags\":\"vip,europe\"}");
        assertNotNull(content);
        assertEquals(-1, content.getIntValue("ret"));
        assertEquals("IOException:MISSING_INSTANCEID_SERVICE", content.getString("msg"));
    }

    /** The settings route opens the app's notification settings; isenabled follows whether notifications are on. */
    @Test
    public void notificationSettingsOpenAndIsEnabledFollowsThem() {
        assertEquals(0, call("papersdk://api/notification/setting", "{}").getIntValue("ret"));
        Intent settings = shadowOf(game.activity()).getNextStartedActivity();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, settings.getAction());
        assertEquals(game.activity().getPackageName(), settings.getStringExtra(Settings.EXTRA_APP_PACKAGE));

        assertEquals(1, call("papersdk://api/notification/isenabled", "{}").getIntValue("result"));
        notifications().setNotificationsEnabled(false);
        assertEquals(0, call("papersdk://api/notification/isenabled", "{}").getIntValue("result"));
    }

    /** Firebase as on a device with Google Play services, where it has given its token. */
    private static class TokenPush extends FirebasePush implements IRemotePush {
        @Override
        public String getDeviceToken() {
            return "firebase-token-1";
        }
    }

    /** A login that sets the login data in full (here the fast login) binds the push provider's device token to the account. */
    @Test
    public void fastLoginBindsThePushDeviceToTheAccount() {
        TokenPush push = new TokenPush();
        XServiceManager.register(push);
        try {
            init();
            JSONObject guest = call("papersdk://api/account/login", "{\"accountType\":3}");
            String nid = guest.getString("nid");
            call("papersdk://api/account/youth/fastlogin", json("nid", nid, "refreshToken", guest.getString("refresh_token")));
            for (int i = 0; i < 500 && backend.pushDevice(nid) == null; i++) game.step();
            assertEquals("firebase-token-1", backend.pushDevice(nid));
        } finally {
            XServiceManager.unregister(push);
        }
    }
}
