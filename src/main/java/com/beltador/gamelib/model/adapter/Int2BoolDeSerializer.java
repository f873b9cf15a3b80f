package com.beltador.gamelib.model.adapter;

import com.alibaba.fastjson.parser.DefaultJSONParser;
import com.alibaba.fastjson.parser.JSONToken;
import com.alibaba.fastjson.parser.deserializer.ObjectDeserializer;

import java.lang.reflect.Type;

/**
 * Reads a number flag as boolean: any non-zero number is true. Booleans and the texts "true" or a
 * non-zero number are accepted too; anything else, null included, is false.
 */
public class Int2BoolDeSerializer implements ObjectDeserializer {

    @SuppressWarnings("unchecked")
    @Override
    public <T> T deserialze(DefaultJSONParser parser, Type type, Object fieldName) {
        Object value = parser.parse();
        boolean result;
        if (value instanceof Boolean) {
            result = (Boolean) value;
        } else if (value instanceof Number) {
            result = ((Number) value).intValue() != 0;
        } else if (value instanceof String) {
            String s = ((String) value).trim();
            try {
                result = Integer.parseInt(s) != 0;
            } catch (NumberFormatException e) {
                result = Boolean.parseBoolean(s);
            }
        } else {
            result = false;
        }
        return (T) Boolean.valueOf(result);
    }

    @Override
    public int getFastMatchToken() {
        return JSONToken.LITERAL_INT;
    }
}
