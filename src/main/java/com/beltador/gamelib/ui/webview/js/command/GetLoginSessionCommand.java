/*
 * Builds a login snapshot for the page from PCUser, DALREMEX and GameUtil and returns it under the
 * call's id.
 */
package com.beltador.gamelib.ui.webview.js.command;

import android.content.Context;

import com.beltador.gamelib.DALREMEX;
import com.beltador.gamelib.Plugin.PCUser;
import com.beltador.gamelib.ui.webview.IJsBridge;
import com.beltador.gamelib.ui.webview.JSCallbackBean;
import com.beltador.gamelib.ui.webview.JSLoginState;
import com.beltador.gamelib.ui.webview.js.JsParameter;
import com.beltador.gamelib.utils.GameUtil;
import com.beltador.gamelib.utils.Results;

/**
 * Gives the page the current session; without a login the page gets ret -1 "not login".
 */
public class GetLoginSessionCommand extends BaseJsCommand {

    @Override
    public void execute(Context context, IJsBridge bridge, JsParameter jsParameter) {
        JSCallbackBean bean = new JSCallbackBean(jsParameter.getId());
        PCUser user = PCUser.getInstance();
        // Auth is the login test, so nid and token are read only after it passes.
        if (user.getAuth() == null) {
            bridge.sendToWeb(Results.error(bean, "not login"));
            return;
        }
        JSLoginState state = new JSLoginState();
        // The numeric app id is sent as a string clientId; for example 1001 becomes "1001".
        state.setClientId(String.valueOf(DALREMEX.getInstance().getAppId()));
        state.setNid(user.getNid());
        state.setToken(user.getToken());
        state.setPlatform(DALREMEX.getInstance().getChannel());
        state.setRoleId(GameUtil.getInstance().getRoleId());
        state.setZoneId(GameUtil.getInstance().getZoneId());
        bean.setData(state);
        bridge.sendToWeb(Results.success(bean));
    }
}
