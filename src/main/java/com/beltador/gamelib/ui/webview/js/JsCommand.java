/*
 * A single action a web page can invoke, run with the calling page's bridge and parameters.
 */
package com.beltador.gamelib.ui.webview.js;

import android.content.Context;

import com.beltador.gamelib.ui.webview.IJsBridge;

public interface JsCommand {
    void execute(Context context, IJsBridge bridge, JsParameter jsParameter);
}
