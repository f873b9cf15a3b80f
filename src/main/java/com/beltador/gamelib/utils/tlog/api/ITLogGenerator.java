/*
 * This is a single-method interface, so implementations can be supplied as lambdas or method
 * references.
 */
package com.beltador.gamelib.utils.tlog.api;

import com.beltador.gamelib.utils.tlog.TLogEvent;

public interface ITLogGenerator {
    /**
     * 根据TLogEvent生成日志字符串
     */
    public String create(TLogEvent event);
}
