/*
 * Routes requests by their api string: accept compares it with five fixed papersdk URIs and either
 * calls UniShareSDK directly for init and share, or passes the JSON to the parsing methods
 * inherited from AbstractPluginShare for follow, wakeup and install. preAccept and postAccept only
 * log.
 */
package com.dalremex.share.core;

import android.util.Log;

import com.google.gson.Gson;
import com.beltador.gamelib.model.bean.ShareData;
import com.dalmeto.sdk.core.api.Callback;
import com.dalmeto.sdk.core.api.IRouter;
import com.dalmeto.sdk.core.api.RouterRequest;
import com.dalmeto.sdk.core.api.RouterResponse;

public class XSDKShareRouter extends AbstractPluginShare implements IRouter {
    @Override
    public void preAccept(RouterRequest routerRequest) {
        Log.d("XSDK", "preAccept=" + routerRequest.getApi() + "=" + routerRequest.getJson());
    }

    private static final String API_GAME_INIT = "papersdk://api/game/init";
    private static final String API_SHARE = "papersdk://api/share";
    private static final String API_SHARE_FOLLOW = "papersdk://api/share/follow";
    private static final String API_SHARE_WAKEUP = "papersdk://api/share/wakeup";
    private static final String API_SHARE_INSTALL = "papersdk://api/share/install";

    @Override
    public boolean accept(RouterRequest routerRequest, Callback callback) {
        Log.d("XSDK", "accept=" + routerRequest.getApi() + "=" + routerRequest.getJson());
        if (API_GAME_INIT.equals(routerRequest.getApi())) {
            UniShareSDK.getInstance().initSDK();
        } else if (API_SHARE.equals(routerRequest.getApi())) {
            Gson gson = new Gson();
            // Share JSON is bound to ShareData with Gson, whereas the inherited methods parse
            // their JSON with fastjson.
            ShareData shareData = gson.fromJson(routerRequest.getJson(), ShareData.class);
            UniShareSDK.getInstance().share(shareData);

        } else if (API_SHARE_FOLLOW.equals(routerRequest.getApi())) {
            super.follow(routerRequest.getJson());

        } else if (API_SHARE_WAKEUP.equals(routerRequest.getApi())) {
            super.openApp(routerRequest.getJson());
        } else if (API_SHARE_INSTALL.equals(routerRequest.getApi())) {
            super.appInstall(routerRequest.getApi(), routerRequest.getJson());
        }
        // True is returned for every request, including an unknown api that triggered no action.
        return true;
    }

    @Override
    public void postAccept(RouterResponse routerResponse) {
        Log.d("XSDK", "postAccept=" + routerResponse.ret() + "=" + routerResponse.msg());
    }
}
