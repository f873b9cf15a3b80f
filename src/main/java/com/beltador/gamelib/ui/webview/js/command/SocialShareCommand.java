package com.beltador.gamelib.ui.webview.js.command;

import android.content.Context;

import com.beltador.gamelib.ui.webview.IJsBridge;
import com.beltador.gamelib.ui.webview.js.JsParameter;

public class SocialShareCommand extends BaseJsCommand {

    @Override
    public void execute(Context context, IJsBridge bridge, JsParameter jsParameter) {
        // The bridge answers the page itself once the share ends.
        bridge.share(jsParameter.getId(), jsParameter.getArgs());
    }
}
