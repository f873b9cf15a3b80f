package com.beltador.gamelib.ui.webview.js.command;

import android.content.Context;

import com.beltador.gamelib.ui.webview.IJsBridge;
import com.beltador.gamelib.ui.webview.js.JsParameter;

/**
 * Goes back in the page's history, or closes the page when there is none.
 */
public class GoBackCommand extends BaseJsCommand {

    @Override
    public void execute(Context context, IJsBridge bridge, JsParameter jsParameter) {
        bridge.back();
    }
}
