/*
 * Property names used as keys in the dynamic common properties that ETInitializer builds for
 * EchoTracker events. The string values are the field names that appear in every tracked event, so
 * changing one renames that field.
 */
package com.beltador.gamelib.echotracker;

public interface ETConstants {

    String KEY_REQUEST_ID = "requestID";
    String KEY_V_GAME_APP_ID = "vGameAppid";
    String KEY_SESSION_ID = "sessionID";
    String KEY_PLAT_ID = "platID";
    String KEY_SUB_PLAT_ID = "subPlatID";
    String KEY_AD_PLAT_ID = "adPlatID";
    String KEY_SDK_VERSION = "sdkVersion";
    String KEY_AF_ID = "afID";
    String KEY_FIREBASE_ID = "firebaseID";
    String KEY_GAID = "gaid";
    String KEY_ALL_DISK = "allDisk";
    String KEY_RESIDUE_DISK = "residueDisk";
    String KEY_ACTIVITY_ID = "activityID";
    String KEY_SYSTEM_MACHINE = "systemMachine";
    String KEY_PAPER_DEVICE = "paperDevice";
    /**
     * The value starts with an upper-case letter, unlike the other keys.
     */
    String KEY_SYSTEM_SOFTWARE = "SystemSoftware";
    String KEY_USER_AGENT = "userAgent";
    String KEY_NETWORK_STATUS = "networkStatus";
    String KEY_PROXY = "proxy";
    String KEY_V_ROLE_ID = "vroleId";
    String KEY_AD_SUB_CHANNEL_ID = "adsubchannelid";

}
