package com.beltador.tracking;

import com.beltador.gamelib.utils.tlog.TlogFieldValue;

public class LoginEvent extends BaseEvent {

    /**
     * Negative TlogField indices keep these LoginEvent-only fields apart from the 2..44 range used
     * by BaseEvent.
     */
    @TlogField(-1)
    @TlogFieldValue(SessionIdProvider2.class)
    public String sessionID;


    @TlogField(-2)
    @TlogFieldValue(ActivityIdProvider.class)
    public String activityID;


    /**
     * seqID is drawn once, when the event is constructed, not when prepare() runs.
     */
    @TlogField(-3)
    public int seqID = SeqIdProvider.getId();

    @TlogField(-4)
    public String uuid;

    /**
     * Fields 46 to 48 are filled in prepare() from InstallRecord.
     */
    @TlogField(46)
    public int IsFirstIns;
    @TlogField(47)
    public String FirstInsDeviceID;
    @TlogField(48)
    public String FirstInsBoxID;

    @TlogField(49)
    public String buttonName;

    @TlogField(50)
    public String pageName;

    @TlogField(51)
    public String extra;

    @TlogField(52)
    public String actionType;

    @TlogField(53)
    public String loginOrder;

    @TlogField(54)
    public String policyInfo;

    @TlogField(55)
    public String emailInfo;


    public LoginEvent() {
        this("SDKRouterLoginOversea");
    }

    @Override
    public void prepare() {
        super.prepare();

        // Must follow super.prepare(), which assigns a fresh RequestID; uuid repeats that value.
        uuid = RequestID;

        InstallRecord.InstallData data = InstallRecord.getData();
        IsFirstIns = data.isFirstIns;
        FirstInsDeviceID = data.firstInsDeviceId;
        FirstInsBoxID = data.firstInsBoxId;
    }

    public LoginEvent(String eventName) {
        super(eventName);
    }

    /**
     * 55 is the highest index declared in this class (emailInfo).
     */
    @Override
    public float getLastLocalIndex() {
        return 55;
    }
}
