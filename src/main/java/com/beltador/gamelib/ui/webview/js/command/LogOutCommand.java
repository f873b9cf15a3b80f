package com.beltador.gamelib.ui.webview.js.command;

import android.content.Context;

import com.beltador.gamelib.PCRouter;
import com.beltador.gamelib.constant.RouterUrlType;
import com.beltador.gamelib.ui.webview.IJsBridge;
import com.beltador.gamelib.ui.webview.JSCallbackBean;
import com.beltador.gamelib.ui.webview.js.JsParameter;
import com.beltador.gamelib.utils.Results;

/**
 * Logs out as the game's logout route does; the game gets the logout answer on that route.
 */
public class LogOutCommand extends BaseJsCommand {

    @Override
    public void execute(Context context, IJsBridge bridge, JsParameter jsParameter) {
        PCRouter.router(RouterUrlType.LOGOUT, "{}");
        bridge.sendToWeb(Results.success(new JSCallbackBean(jsParameter.getId())));
    }
}
