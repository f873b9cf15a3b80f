package com.beltador.gamelib.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;

/** Permission routes, through GameActivity, the router and the permission processor. */
public class PermissionTest extends GameTestBase {

    /** The check runs a moment after it is asked for; the camera is a runtime permission, not granted at install. */
    @Test
    public void checkAnswersWhetherThePermissionIsGranted() {
        JSONObject content = call("papersdk://api/permission/check", "{\"permission\":\"android.permission.CAMERA\"}");
        assertNotNull(content);
        assertEquals(0, content.getIntValue("ret"));
        assertEquals(0, content.getIntValue("response"));
    }
}
