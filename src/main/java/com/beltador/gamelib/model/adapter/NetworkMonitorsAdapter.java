package com.beltador.gamelib.model.adapter;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.parser.DefaultJSONParser;
import com.alibaba.fastjson.parser.JSONToken;
import com.alibaba.fastjson.parser.deserializer.ObjectDeserializer;

import java.lang.reflect.Type;

/**
 * Reads the network diagnosis lists of the server config, which may come either as JSON arrays or
 * as strings holding the JSON text. An empty string or null gives null.
 */
public class NetworkMonitorsAdapter implements ObjectDeserializer {

    @Override
    public <T> T deserialze(DefaultJSONParser parser, Type type, Object fieldName) {
        Object value = parser.parse();
        if (value == null) return null;
        String text = value instanceof String ? (String) value : JSON.toJSONString(value);
        if (text.trim().isEmpty()) return null;
        return JSON.parseObject(text, type);
    }

    @Override
    public int getFastMatchToken() {
        return JSONToken.LBRACKET;
    }
}
