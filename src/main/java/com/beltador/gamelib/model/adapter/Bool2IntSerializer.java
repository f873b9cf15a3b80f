/*
 * fastjson serializer that writes Boolean.TRUE as 1 and anything else, including false and null,
 * as 0.
 */
package com.beltador.gamelib.model.adapter;

import com.alibaba.fastjson.serializer.JSONSerializer;
import com.alibaba.fastjson.serializer.ObjectSerializer;

import java.lang.reflect.Type;

public class Bool2IntSerializer implements ObjectSerializer {
    @Override
    public void write(JSONSerializer serializer, Object object, Object fieldName, Type fieldType, int features) {
        // Calling equals on Boolean.TRUE also handles a null object.
        if (Boolean.TRUE.equals(object)) {
            serializer.write(1);
        } else {
            serializer.write(0);
        }
    }
}
