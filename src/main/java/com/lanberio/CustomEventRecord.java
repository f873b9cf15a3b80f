/*
 * Declares the SDKRouterEventCustom record, which adds status, type and value fields after
 * ActivationEvent's own; the six fields at 47 to 52 carry ignored = true in their FieldIndex.
 */
package com.lanberio;

/**
 * 自定义事件 SDKRouterEventCustom
 */
@SuppressWarnings({"NullableProblems", "unused"})
public class CustomEventRecord extends ActivationEvent {

    @FieldIndex(44.5f)
    public String EventStatus;
    @FieldIndex(45f)
    public int EventType;
    @FieldIndex(46f)
    public int EventValue;
    @FieldIndex(ignored = true,value = 47f)
    public String CustomData;
    @FieldIndex(ignored = true,value = 48f)
    public String eventValue6;
    @FieldIndex(ignored = true,value = 49f)
    public String eventValue7;
    @FieldIndex(ignored = true,value = 50f)
    public String eventValue8;
    @FieldIndex(ignored = true,value = 51f)
    public String eventValue9;
    @FieldIndex(ignored = true,value = 52f)
    public String eventValue10;

    // Returns 44.5, the index of EventStatus, the first field this class adds.
    @Override
    public float getLastLocalIndex() {
        return 44.5f;
    }

    public CustomEventRecord() {
        super("SDKRouterEventCustom");
    }
}
