/*
 * Opens this app's system settings and tells the page it succeeded right away.
 */
package com.beltador.gamelib.ui.webview.js.command;

import android.content.Context;

import com.beltador.gamelib.ui.webview.IJsBridge;
import com.beltador.gamelib.ui.webview.JSCallbackBean;
import com.beltador.gamelib.ui.webview.js.JsParameter;
import com.beltador.gamelib.utils.PermissionUtils;
import com.beltador.gamelib.utils.Results;

/**
 * Opens this app's system settings page, where the user can change its permissions.
 */
public class OpenAppSettingCommand extends BaseJsCommand {

    @Override
    public void execute(Context context, IJsBridge bridge, JsParameter jsParameter) {
        // The answer only says that the settings page was opened; permission changes made there
        // are not reported back.
        PermissionUtils.jumpSettings(context);
        bridge.sendToWeb(Results.success(new JSCallbackBean(jsParameter.getId())));
    }
}
