/*
 * Server response for a log upload, carrying a LogData payload that starts as an empty instance
 * rather than null.
 */
package com.beltador.gamelib.utils.logcat;

import com.beltador.gamelib.model.bean.BaseSvrResult;

public class LogResult extends BaseSvrResult {

    public LogData data = new LogData();

    public LogData getData() {
        return data;
    }

    public void setData(LogData data) {
        this.data = data;
    }
}
