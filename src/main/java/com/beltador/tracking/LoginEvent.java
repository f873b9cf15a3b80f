/*
 * Extends BaseEvent into a login record, named "SDKRouterLoginOversea" by default, with session,
 * sequence and install fields plus UI context fields up to index 55. prepare() must call
 * super.prepare() first, because uuid is copied from the RequestID that BaseEvent generates there.
 */
package com.beltador.tracking;

import com.beltador.gamelib.utils.tlog.TlogFieldValue;

public class LoginEvent extends BaseEvent {

    /**
     * Negative FieldOrder indices keep these LoginEvent-only fields apart from the 2..44 range used
     * by BaseEvent.
     */
    @FieldOrder(-1)
    @TlogFieldValue(SessionIdProvider2.class)
    public String sessionID;


    @FieldOrder(-2)
    @TlogFieldValue(SessionIdProvider.class)
    public String activityID;


    @FieldOrder(-3)
    public int seqID = SeqIdProvider.getId();

    @FieldOrder(-4)
    public String uuid;

    /**
     * Fields 46 to 48 are filled in prepare() from InstallRecordStore.
     */
    @FieldOrder(46)
    public int IsFirstIns;
    @FieldOrder(47)
    public String FirstInsDeviceID;
    @FieldOrder(48)
    public String FirstInsBoxID;

    @FieldOrder(49)
    public String buttonName;

    @FieldOrder(50)
    public String pageName;

    @FieldOrder(51)
    public String extra;

    @FieldOrder(52)
    public String actionType;

    @FieldOrder(53)
    public String loginOrder;

    @FieldOrder(54)
    public String policyInfo;

    @FieldOrder(55)
    public String emailInfo;


    public LoginEvent() {
        this("SDKRouterLoginOversea");
    }

    @Override
    public void prepare() {
        super.prepare();

        uuid = RequestID;

        InstallRecordStore.InstallRecord data = InstallRecordStore.getData();
        IsFirstIns = data.isFirstIns;
        FirstInsDeviceID = data.firstInsDeviceId;
        FirstInsBoxID = data.firstInsBoxId;
    }

    public LoginEvent(String eventName) {
        super(eventName);
    }

    @Override
    public float getLastLocalIndex() {
        // Returns 55, which is the highest FieldOrder index declared in this class.
        return 55;
    }
}
