/*
 * Converts a value to a result, with two TLogEvent hooks that do nothing by default.
 */
package com.beltador.gamelib.function;

import com.beltador.gamelib.utils.tlog.TLogEvent;

public interface Converter<Value, Return> {
    Return apply(Value value);

    default void beforeTLog(TLogEvent event){}

    default void afterTLog(TLogEvent event){}
}
