/*
 * Permission state made of three booleans. Under the keys ask, response and isRequested, each one
 * passes through Bool2IntSerializer when written to JSON and Int2BoolDeSerializer when read back.
 * setAsk and setGranted return this so calls can be chained, while setRequested returns nothing.
 */
package com.beltador.gamelib.model.bean;

import com.alibaba.fastjson.annotation.JSONField;
import com.beltador.gamelib.model.adapter.Bool2IntSerializer;
import com.beltador.gamelib.model.adapter.Int2BoolDeSerializer;

public class PermissionInfo {
    @JSONField(deserializeUsing = Int2BoolDeSerializer.class, name = "ask", serializeUsing = Bool2IntSerializer.class)
    private boolean ask;
    /**
     * The field granted travels under the JSON key response, not granted.
     */
    @JSONField(deserializeUsing = Int2BoolDeSerializer.class, name = "response", serializeUsing = Bool2IntSerializer.class)
    private boolean granted;
    @JSONField(deserializeUsing = Int2BoolDeSerializer.class, name = "isRequested", serializeUsing = Bool2IntSerializer.class)
    private boolean isRequested;

    public PermissionInfo() {
    }

    /**
     * isRequested keeps its default of false here.
     */
    public PermissionInfo(boolean granted, boolean ask) {
        this.granted = granted;
        this.ask = ask;
    }

    public boolean isAsk() {
        return this.ask;
    }

    public boolean isGranted() {
        return this.granted;
    }

    public boolean isRequested() {
        return this.isRequested;
    }

    public PermissionInfo setAsk(boolean ask) {
        this.ask = ask;
        return this;
    }

    public PermissionInfo setGranted(boolean granted) {
        this.granted = granted;
        return this;
    }

    public void setRequested(boolean isRequested) {
        this.isRequested = isRequested;
    }
}
