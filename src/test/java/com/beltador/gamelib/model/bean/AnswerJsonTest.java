/*
 * Round-trips the answer beans through fastjson. A CallBackEntity is serialized and parsed back,
 * and a PermissionInfo is read from JSON whose flags are numbers or numeric text.
 */
package com.beltador.gamelib.model.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.beltador.gamelib.model.bean.result.CallBackEntity;

import org.junit.Test;

/** Every answer reaches the game in this envelope; permission states travel as number flags. */
public class AnswerJsonTest {

    @Test
    public void envelopeCarriesContentAsJsonObject() {
        CallBackEntity cb = new CallBackEntity();
        cb.setUrl("papersdk://api/game/init");
        cb.setContent("{\"ret\":0,\"msg\":\"ok\"}");
        JSONObject json = JSON.parseObject(JSON.toJSONString(cb));
        assertEquals("papersdk://api/game/init", json.getString("url"));
        // content was set as a JSON string but serializes as a nested object, not a quoted string.
        assertTrue(json.get("content") instanceof JSONObject);
        assertEquals(0, json.getJSONObject("content").getIntValue("ret"));
    }

    @Test
    public void permissionFlagsAreReadFromNumbers() {
        // isRequested arrives as the string "1" and still reads true.
        PermissionInfo info = JSON.parseObject("{\"response\":1,\"ask\":0,\"isRequested\":\"1\"}", PermissionInfo.class);
        assertTrue(info.isGranted());
        assertFalse(info.isAsk());
        assertTrue(info.isRequested());
    }
}
