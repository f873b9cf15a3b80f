package com.beltador.tracking;

/**
 * Request body of the tlog routes: {app, format, name, partEvent, parameters, type, instant}.
 * parameters is either a JSON string or an object; fastjson fills this bean from the route JSON.
 */
public class EventPayload {
    private String app;
    private String format;
    private String name;
    private String partEvent;
    private Object parameters;
    private int type;
    private int instant;

    public String getApp() {
        return app;
    }

    public void setApp(String app) {
        this.app = app;
    }

    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPartEvent() {
        return partEvent;
    }

    public void setPartEvent(String partEvent) {
        this.partEvent = partEvent;
    }

    public Object getParameters() {
        return parameters;
    }

    public void setParameters(Object parameters) {
        this.parameters = parameters;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getInstant() {
        return instant;
    }

    public void setInstant(int instant) {
        this.instant = instant;
    }
}
