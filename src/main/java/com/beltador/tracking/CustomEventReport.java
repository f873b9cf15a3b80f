/*
 * EventStatus sits at order 44.5, between 44 and 45, and getLastLocalIndex returns that same 44.5;
 * fields ordered 47 to 52 are marked ignored, and eventValue8 names AdChannelIdProvider as its
 * provider.
 */
package com.beltador.tracking;

import com.beltador.gamelib.utils.tlog.TlogFieldValue;

/**
 * 自定义事件上报
 */
public class CustomEventReport extends BaseEvent {
    @FieldOrder(44.5f)
    public String EventStatus;
    @FieldOrder(45)
    public int EventType;
    @FieldOrder(46)
    public int EventValue;
    @FieldOrder(ignored = true, value = 47)
    public String CustomData;
    @FieldOrder(ignored = true, value = 48)
    public String eventValue6;
    @FieldOrder(ignored = true, value = 49)
    public String eventValue7;

    @FieldOrder(ignored = true, value = 50)
    @TlogFieldValue(value = AdChannelIdProvider.class)
    public String eventValue8;
    @FieldOrder(ignored = true, value = 51)
    public String eventValue9;
    @FieldOrder(ignored = true, value = 52)
    public String eventValue10;

    @Override
    public float getLastLocalIndex() {
        return 44.5f;
    }

    public CustomEventReport() {
        super("SDKRouterEventCustom");
    }
}
