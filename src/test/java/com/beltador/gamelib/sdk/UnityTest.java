/*
 * Checks that the game harness inherited from GameTestBase works when hosted in
 * DalremexUnityActivity. activity() supplies that class, and init's answer through this entry must
 * carry the ret and platId asserted below.
 */
package com.beltador.gamelib.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;

import com.alibaba.fastjson.JSONObject;
import com.beltador.gamelib_unity.DalremexUnityActivity;

import org.junit.Test;

/** The Unity games' entry: DalremexUnityActivity.paperRouter in, UnityPlayer.UnitySendMessage out. */
public class UnityTest extends GameTestBase {

    @Override
    protected Class<? extends Activity> activity() {
        return DalremexUnityActivity.class;
    }

    @Test
    public void initAnswersThroughTheUnityEntry() {
        JSONObject content = init();
        assertNotNull(content);
        // ret and platId are pinned to exactly the values this entry gives. platId is compared as
        // the string "2", not as a number.
        assertEquals(-101, content.getIntValue("ret"));
        assertEquals("2", content.getString("platId"));
    }
}
