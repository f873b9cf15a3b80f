/*
 * Builds the device-info JSON on the command's background executor and returns it to the page as a
 * success result under the request id.
 */
package com.beltador.gamelib.ui.webview.js.command;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.beltador.gamelib.ui.webview.IJsBridge;
import com.beltador.gamelib.ui.webview.JSCallbackBean;
import com.beltador.gamelib.ui.webview.js.JsParameter;
import com.beltador.gamelib.utils.Results;
import com.beltador.tracking.DeviceInfoPayload;

public class GetDeviceInfoCommand extends BaseJsCommand {

    @Override
    public void execute(Context context, IJsBridge bridge, JsParameter jsParameter) {
        io(() -> {
            // Runs inside io, so the reply is sent from the worker thread rather than the caller's
            // thread.
            JSONObject jsonObject = DeviceInfoPayload.buildEventJson();
            JSCallbackBean bean = new JSCallbackBean(jsParameter.getId());
            bean.setData(jsonObject);
            bridge.sendToWeb(Results.success(bean));
        });
    }
}
