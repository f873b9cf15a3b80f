/*
 * Carries out a JavaScript bridge command by asking the bridge to reload its page; the context and
 * parameters are not used.
 */
package com.beltador.gamelib.ui.webview.js.command;

import android.content.Context;

import com.beltador.gamelib.ui.webview.IJsBridge;
import com.beltador.gamelib.ui.webview.js.JsParameter;

public class RefreshWebCommand extends BaseJsCommand {

    @Override
    public void execute(Context context, IJsBridge bridge, JsParameter jsParameter) {
        bridge.refreshPage();
    }
}
