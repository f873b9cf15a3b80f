/*
 * Forwards a page call to the game and confirms it to the page at once.
 */
package com.beltador.gamelib.ui.webview.js.command;

import android.content.Context;

import com.beltador.gamelib.DALREMEX;
import com.beltador.gamelib.constant.RouterUrlType;
import com.beltador.gamelib.ui.webview.IJsBridge;
import com.beltador.gamelib.ui.webview.JSCallbackBean;
import com.beltador.gamelib.ui.webview.js.JsParameter;
import com.beltador.gamelib.utils.Results;

/**
 * Hands the page's arguments to the game as they are, on route view/webview/jsNotification.
 */
public class ForwardToGameCommand extends BaseJsCommand {

    @Override
    public void execute(Context context, IJsBridge bridge, JsParameter jsParameter) {
        // args goes out as the raw JSON text the page sent; the success answer below does not wait
        // for the game to handle it.
        DALREMEX.getInstance().sendCB2Unity(RouterUrlType.JS_NOTIFICATION, jsParameter.getArgs());
        bridge.sendToWeb(Results.success(new JSCallbackBean(jsParameter.getId())));
    }
}
