package com.beltador.gamelib.utils.logcat;

/**
 * The data of a log upload answer: the id of the created feedback ticket.
 */
public class LogData {

    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
