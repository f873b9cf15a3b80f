/*
 * Builds and sends ad-callback media events to one tracker table: each public method fills a JSON
 * property object with the strategy type, ad channel name, action type and the game's zone area
 * id, wraps it in TrackParams and hands it to the tracker singleton. register, login, startApp and
 * activateApp always use the sdk strategy; purchase takes the strategy and an action-parameter
 * string from its caller.
 */
package com.dalmeto.ad.analytics.common.core.util;

import com.beltador.gamelib.model.bean.GameData;
import com.beltador.gamelib.utils.GameUtil;
import com.dalmeto.android.echotracker.api.EchoTracker;
import com.dalmeto.android.echotracker.api.params.TrackParams;

import org.json.JSONObject;

/**
 * echo 埋点辅助类
 */

public class TrackUtils {

    /**
     * Every event from this class goes to this table; the action type property tells them apart.
     */
    private static final String TABLE_NAME = "AdCallbackMediaEvent";

    private static final String KEY_ZONE_AREA_ID = "IZoneAreaID";
    private static final String KEY_STRATEGY_TYPE = "strategyType";
    private static final String KEY_AD_CHANNEL_NAME = "adChannelName";

    private static final String KEY_AD_ACTION_TYPE = "adActionType";
    private static final String KEY_AD_ACTION_PARAMS = "adActionParams";

    private static final String ACTION_TYPE_REGISTER = "register";
    private static final String ACTION_TYPE_LOGIN = "login";
    private static final String ACTION_TYPE_START_APP = "startApp";
    private static final String ACTION_TYPE_ACTIVATE_APP = "activateApp";
    private static final String ACTION_TYPE_PURCHASE = "purchase";

    /**
     * Callers of purchase pass one of these as the strategy; nothing here rejects other strings.
     */
    public static final String STRATEGY_TYPE_SDK = "sdk";
    public static final String STRATEGY_TYPE_SERVER = "server";

    /**
     * Channel names callers pass as adChannelName; the value is stored as given.
     */
    public static final String AD_CHANNEL_TENCENT = "tencent";
    public static final String AD_CHANNEL_APPLOG = "applog";
    public static final String AD_CHANNEL_BAIDU = "baidu";

    public static final String KEY_MONEY = "money";
    public static final String KEY_CURRENCY = "currency";
    public static final String KEY_SUCCESS = "success";


    public static void register(final String adChannelName) {
        final JSONObject properties = new JSONObject();
        // putOpt skips a pair whose value is null, so a null channel name leaves adChannelName out
        // instead of failing; an exception here is logged and the event is still sent with
        // whatever was set.
        try {
            properties.putOpt(KEY_STRATEGY_TYPE, STRATEGY_TYPE_SDK);
            properties.putOpt(KEY_AD_CHANNEL_NAME, adChannelName);
            properties.putOpt(KEY_AD_ACTION_TYPE, ACTION_TYPE_REGISTER);
            properties.putOpt(KEY_ZONE_AREA_ID, getZoneAreaId());
        } catch (Exception e) {
            AnalyticsLog.e("register", e);
        }
        final TrackParams params = new TrackParams.Builder().setProperties(properties).build();
        EchoTracker.getInstance().track(TABLE_NAME, params);
    }

    /**
     * Identical to register apart from the login action type and log tag.
     */
    public static void login(final String adChannelName) {
        final JSONObject properties = new JSONObject();
        try {
            properties.putOpt(KEY_STRATEGY_TYPE, STRATEGY_TYPE_SDK);
            properties.putOpt(KEY_AD_CHANNEL_NAME, adChannelName);
            properties.putOpt(KEY_AD_ACTION_TYPE, ACTION_TYPE_LOGIN);
            properties.putOpt(KEY_ZONE_AREA_ID, getZoneAreaId());
        } catch (Exception e) {
            AnalyticsLog.e("login", e);
        }
        final TrackParams params = new TrackParams.Builder().setProperties(properties).build();
        EchoTracker.getInstance().track(TABLE_NAME, params);
    }

    /**
     * Same pattern with the startApp action type.
     */
    public static void startApp(final String adChannelName) {
        final JSONObject properties = new JSONObject();
        try {
            properties.putOpt(KEY_STRATEGY_TYPE, STRATEGY_TYPE_SDK);
            properties.putOpt(KEY_AD_CHANNEL_NAME, adChannelName);
            properties.putOpt(KEY_AD_ACTION_TYPE, ACTION_TYPE_START_APP);
            properties.putOpt(KEY_ZONE_AREA_ID, getZoneAreaId());
        } catch (Exception e) {
            AnalyticsLog.e("startApp", e);
        }
        final TrackParams params = new TrackParams.Builder().setProperties(properties).build();
        EchoTracker.getInstance().track(TABLE_NAME, params);
    }

    /**
     * Same pattern with the activateApp action type.
     */
    public static void activateApp(final String adChannelName) {
        final JSONObject properties = new JSONObject();
        try {
            properties.putOpt(KEY_STRATEGY_TYPE, STRATEGY_TYPE_SDK);
            properties.putOpt(KEY_AD_CHANNEL_NAME, adChannelName);
            properties.putOpt(KEY_AD_ACTION_TYPE, ACTION_TYPE_ACTIVATE_APP);
            properties.putOpt(KEY_ZONE_AREA_ID, getZoneAreaId());
        } catch (Exception e) {
            AnalyticsLog.e("activateApp", e);
        }
        final TrackParams params = new TrackParams.Builder().setProperties(properties).build();
        EchoTracker.getInstance().track(TABLE_NAME, params);
    }

    /**
     * Unlike the other events, the strategy comes from the caller and actionParams is added under
     * adActionParams; either one left null is omitted by putOpt.
     */
    public static void purchase(final String adChannelName, String strategyType, final String actionParams) {
        final JSONObject properties = new JSONObject();
        try {
            properties.putOpt(KEY_STRATEGY_TYPE, strategyType);
            properties.putOpt(KEY_AD_CHANNEL_NAME, adChannelName);
            properties.putOpt(KEY_AD_ACTION_TYPE, ACTION_TYPE_PURCHASE);
            properties.putOpt(KEY_AD_ACTION_PARAMS, actionParams);
            properties.putOpt(KEY_ZONE_AREA_ID, getZoneAreaId());
        } catch (Exception e) {
            AnalyticsLog.e("activateApp", e);
        }
        final TrackParams params = new TrackParams.Builder().setProperties(properties).build();
        EchoTracker.getInstance().track(TABLE_NAME, params);
    }

    /**
     * Without game data a default GameData is built, so the zone id is whatever that new instance
     * reports and the event is still sent.
     */
    private static int getZoneAreaId() {
        GameData gameData = GameUtil.getInstance().getGameData();
        if (gameData == null) {
            gameData = new GameData();
        }
        return gameData.getZoneIdInt();
    }

}
