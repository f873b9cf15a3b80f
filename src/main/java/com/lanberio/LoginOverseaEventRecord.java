/*
 * Builds the overseas login event. Its sequence and session fields sit at negative indexes, the
 * first-install data from InstallStore sits at 46 to 48, and the page and action fields follow.
 */
package com.lanberio;

/**
 * 海外登录事件 SDKRouterLoginOversea
 */
@SuppressWarnings({"NullableProblems", "unused"})
public class LoginOverseaEventRecord extends ActivationEvent {

    @FieldFallback(ForegroundIdProvider.class)
    @FieldIndex(-2f)
    public String activityID;

    // Taken at construction, so each new instance gets the next counter value, starting from 0 in
    // each process.
    @FieldIndex(-3f)
    public int seqID = SeqIdProvider.getId();    // 序号

    @FieldFallback(RequestIdProvider.class)
    @FieldIndex(-1f)
    public String sessionID;

    @FieldIndex(-4f)
    public String uuid;
    @FieldIndex(46f)
    public int IsFirstIns;
    @FieldIndex(47f)
    public String FirstInsDeviceID;
    @FieldIndex(48f)
    public String FirstInsBoxID;

    @FieldIndex(49f)
    public String buttonName;
    @FieldIndex(50f)
    public String pageName;
    @FieldIndex(51f)
    public String extra;
    @FieldIndex(52f)
    public String actionType;
    @FieldIndex(53f)
    public String loginOrder;
    @FieldIndex(54f)
    public String policyInfo;
    @FieldIndex(55f)
    public String emailInfo;

    @Override
    public float getLastLocalIndex() {
        // 55 is the index of emailInfo, the highest index declared here.
        return 55f;
    }

    public LoginOverseaEventRecord() {
        this("SDKRouterLoginOversea");
    }

    @Override
    public void prepare() {
        // uuid is copied after super.prepare(), so it gets whatever RequestID holds once the
        // parent has prepared.
        super.prepare();
        uuid = RequestID;
        InstallStore.InstallData installData = InstallStore.getData();
        IsFirstIns = installData.isFirstIns;
        FirstInsDeviceID = installData.firstInsDeviceId;
        FirstInsBoxID = installData.firstInsBoxId;
    }

    public LoginOverseaEventRecord(String eventName) {
        super(eventName);
    }

}
