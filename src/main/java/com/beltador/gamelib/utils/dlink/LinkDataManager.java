/*
 * Captures the data Uri of incoming activity intents and turns it, once, into a map of renamed
 * query parameters plus a deeplinktype taken from the path. A lifecycle listener registered in a
 * static block stores the latest non-null Uri in deeplinkUri, and resolveDeepLinkUriParams reads
 * the Uri and then clears it. The listener is registered only when this class is first
 * initialised, so intents delivered before that are never seen.
 */
package com.beltador.gamelib.utils.dlink;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.beltador.gamelib.DALREMEX;
import com.beltador.gamelib.callback.CommonActivityLifecycleListener;
import com.beltador.gamelib.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class LinkDataManager {
    /**
     * Keys are query parameter names as they come out of StringUtils.lower, and values are the
     * keys written to the result map. Parameters not listed here are dropped.
     */
    public static Map<String, String> KEY_MAP = new HashMap<>();
    public static List<String> LOG_KEY_LIST = new ArrayList<>();

    static {
        KEY_MAP.put("uuid","webuuid");
        KEY_MAP.put("webid","webdeviceid");
        KEY_MAP.put("linkid","linkid");
        KEY_MAP.put("pagename","pagename");
        KEY_MAP.put("pageid","pageid");
        KEY_MAP.put("acode","acode");
        LOG_KEY_LIST.add("webuuid");
        LOG_KEY_LIST.add("webdeviceid");
        LOG_KEY_LIST.add("linkid");
        LOG_KEY_LIST.add("pagename");
        LOG_KEY_LIST.add("pageid");
        LOG_KEY_LIST.add("acode");

    }

    public static Uri deeplinkUri;

    public static String clipBoardContent = "";

    public static Map<String, String> resolveDeepLinkUriParams(Context context) {
        Map<String, String> deepLinkInfo = new HashMap<>();
        if(deeplinkUri != null) {
            Set<String> paramNames = deeplinkUri.getQueryParameterNames();
            for(String name: paramNames){
                // A parameter that repeats in the query contributes only the value returned by
                // getQueryParameter.
                String value = deeplinkUri.getQueryParameter(name);
                String key = StringUtils.lower(name);
                if(KEY_MAP.containsKey(key))
                    deepLinkInfo.put(KEY_MAP.get(key), value);
            }
            String path = deeplinkUri.getPath();
            if(!TextUtils.isEmpty(path)){
                // The path "/game/open" splits into "", "game" and "open", so args[1] is "game". A
                // path of "/" splits to an empty array, and then no deeplinktype is written at
                // all.
                String[] args = path.split("/");
                if(args.length > 1) {
                    deepLinkInfo.put("deeplinktype", args[1]);
                }
            }else{
                deepLinkInfo.put("deeplinktype", "");
            }
        }
        // Clearing the Uri even when nothing was parsed makes each captured link resolve only
        // once. A second call returns an empty map until a new intent with data arrives.
        deeplinkUri = null;
        return deepLinkInfo;
    }

    static{
        DALREMEX.getInstance().addActivityLifeCycleListener(new CommonActivityLifecycleListener(){

            @Override
            public void onCreate(Activity activity, Bundle savedInstanceState) {
                super.onCreate(activity, savedInstanceState);
                saveLinkUriFromIntent(activity.getIntent());
            }

            @Override
            public void onNewIntent(Activity activity, Intent intent) {
                super.onNewIntent(activity, intent);
                saveLinkUriFromIntent(intent);
            }
        });
    }

    private static void saveLinkUriFromIntent(Intent intent) {
        Uri uri = intent.getData();
        // An intent without data leaves the previous Uri in place, so a link survives later plain
        // launches until it is resolved.
        if(uri != null){
            deeplinkUri = uri;
        }
    }
}
