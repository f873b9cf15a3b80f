package com.beltador.gamelib.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.widget.PopupWindow;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowView;

/** Permission routes, through GameActivity, the router and the permission processor. */
public class PermissionTest extends GameTestBase {
    private static final String REQUEST = "papersdk://api/permission/request";
    private static final String COMPLIANCE = "papersdk://api/permission/compliancerequest";

    /** Waits for the SDK's next request to the system: the intent of the system's permission dialog. */
    private Intent awaitRequest() {
        ShadowActivity.IntentForResult dialog = null;
        for (int i = 0; i < 1000 && dialog == null; i++) {
            game.step();
            dialog = shadowOf(game.activity()).getNextStartedActivityForResult();
        }
        assertNotNull("no permission request", dialog);
        return dialog.intent;
    }

    /** Answers as the system does after the user's choice, one result a permission: what the user grants is granted first. */
    private void answer(Intent dialog, boolean... granted) {
        String[] permissions = dialog.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        int[] results = new int[granted.length];
        for (int i = 0; i < granted.length; i++) {
            if (granted[i]) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions[i]);
            results[i] = granted[i] ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
        }
        shadowOf(game.activity()).receiveResult(dialog, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, permissions)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
    }

    /** The check runs a moment after it is asked for; the camera is a runtime permission, not granted at install. */
    @Test
    public void checkAnswersWhetherThePermissionIsGranted() {
        JSONObject content = call("papersdk://api/permission/check", "{\"permission\":\"android.permission.CAMERA\"}");
        assertNotNull(content);
        assertEquals(0, content.getIntValue("ret"));
        assertEquals(0, content.getIntValue("response"));
    }

    /** A denied request answers -1, a granted one 0 and the check then finds it granted; a list answers each permission. */
    @Test
    public void requestAnswersTheUsersChoice() {
        game.send(REQUEST, "{\"permission\":\"android.permission.CAMERA\"}");
        answer(awaitRequest(), false);
        JSONObject denied = game.answer(REQUEST, 10_000);
        assertEquals(-1, denied.getIntValue("ret"));
        assertEquals(34, denied.getIntValue("androidTargetSdkVersion"));

        game.send(REQUEST, "{\"permission\":\"android.permission.CAMERA\"}");
        answer(awaitRequest(), true);
        assertEquals(0, game.answer(REQUEST, 10_000).getIntValue("ret"));
        JSONObject check = call("papersdk://api/permission/check", "{\"permission\":\"android.permission.CAMERA\"}");
        assertEquals(1, check.getIntValue("response"));
        assertEquals(1, check.getIntValue("isRequested"));

        game.send(REQUEST, "{\"permissionList\":[\"android.permission.RECORD_AUDIO\",\"android.permission.READ_CONTACTS\"]}");
        answer(awaitRequest(), true, false);
        JSONObject list = game.answer(REQUEST, 10_000);
        assertEquals(0, list.getIntValue("ret"));
        JSONArray each = list.getJSONArray("multiPermissionResults");
        assertEquals(Manifest.permission.RECORD_AUDIO, each.getJSONObject(0).getString("permission"));
        assertEquals(0, each.getJSONObject(0).getIntValue("response"));
        assertEquals(Manifest.permission.READ_CONTACTS, each.getJSONObject(1).getString("permission"));
        assertEquals(-1, each.getJSONObject(1).getIntValue("response"));
    }

    /** From Android 13 storage is not asked for: a list of storage alone is answered granted at once. */
    @Test
    public void storageAloneIsGrantedWithoutAsking() {
        JSONObject storage = call(REQUEST, "{\"permissionList\":[\"android.permission.READ_EXTERNAL_STORAGE\"]}");
        assertEquals(0, storage.getIntValue("ret"));
        assertEquals(0, storage.getJSONArray("multiPermissionResults").getJSONObject(0).getIntValue("response"));
    }

    /**
     * A permission not yet asked for: the rationale shows over the game while the system asks, and goes with the
     * answer; asked again, it is not asked twice; once granted, the answer comes without asking.
     */
    @Test
    public void complianceRequestShowsTheRationaleWhileAsking() {
        String body = "{\"permission\":\"android.permission.ACCESS_FINE_LOCATION\",\"rationale\":\"To find players near you\"}";
        game.send(COMPLIANCE, body);
        Intent dialog = awaitRequest();
        game.advance(500);
        PopupWindow rationale = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(rationale.isShowing());
        assertEquals("To find players near you", ShadowView.innerText(rationale.getContentView()));
        answer(dialog, false);
        JSONObject denied = game.answer(COMPLIANCE, 10_000);
        assertEquals(0, denied.getIntValue("ret"));
        assertEquals(0, denied.getIntValue("response"));
        assertFalse(rationale.isShowing());

        assertEquals("already requested from sdk", call(COMPLIANCE, body).getString("msg"));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        assertEquals(1, call(COMPLIANCE, body).getIntValue("response"));
        assertNull(shadowOf(game.activity()).getNextStartedActivityForResult());
    }

    /** request/test asks the system and answers on its own route; an empty list, and no permission, are refused with -4. */
    @Test
    public void requestTestAnswersOnItsRouteAndRefusalsOfMissingPermissions() {
        game.send("papersdk://api/permission/request/test", "{\"permissionArray\":[\"android.permission.CAMERA\"]}");
        answer(awaitRequest(), true);
        JSONObject granted = game.answer("papersdk://api/permission/request/test", 10_000);
        assertEquals(0, granted.getIntValue("ret"));
        assertEquals(Manifest.permission.CAMERA, granted.getString("msg"));

        assertEquals(-4, call("papersdk://api/permission/request/test", "{\"permissionArray\":[]}").getIntValue("ret"));
        assertEquals("permission value is null", call(COMPLIANCE, "{\"rationale\":\"To find players near you\"}").getString("msg"));
    }

    /** shouldshowrationale asks the game's activity about the permission named. */
    @Test
    public void shouldShowRationaleAsksTheActivity() {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        assertTrue(call("papersdk://api/permission/shouldshowrationale", "{\"permission\":\"android.permission.CAMERA\"}").getBooleanValue("shouldShow"));
        assertFalse(call("papersdk://api/permission/shouldshowrationale", "{\"permission\":\"android.permission.RECORD_AUDIO\"}").getBooleanValue("shouldShow"));
    }

    /** opensettings opens the app's details page, or with "notification" its notification settings. */
    @Test
    public void openSettingsOpensTheAppsSettingsOrItsNotificationSettings() {
        String app = RuntimeEnvironment.getApplication().getPackageName();
        assertEquals(0, call("papersdk://api/permission/opensettings", "{}").getIntValue("ret"));
        Intent details = shadowOf(game.activity()).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.getAction());
        assertEquals("package:" + app, details.getDataString());

        call("papersdk://api/permission/opensettings", "{\"permission\":\"notification\"}");
        Intent notifications = shadowOf(game.activity()).getNextStartedActivity();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, notifications.getAction());
        assertEquals(app, notifications.getStringExtra(Settings.EXTRA_APP_PACKAGE));
    }
}
