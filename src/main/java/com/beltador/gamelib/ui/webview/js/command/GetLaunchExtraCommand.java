/*
 * Replies with the device id and the extra field from the bridge's launch parameters, wrapped in a
 * JSAppExtra under the request id.
 */
package com.beltador.gamelib.ui.webview.js.command;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.beltador.gamelib.ui.webview.IJsBridge;
import com.beltador.gamelib.ui.webview.JSAppExtra;
import com.beltador.gamelib.ui.webview.JSCallbackBean;
import com.beltador.gamelib.ui.webview.OpenWebParams;
import com.beltador.gamelib.ui.webview.js.JsParameter;
import com.beltador.tracking.SystemInfo;

public class GetLaunchExtraCommand extends BaseJsCommand {

    @Override
    public void execute(Context context, IJsBridge bridge, JsParameter jsParameter) {
        JSCallbackBean bean = new JSCallbackBean(jsParameter.getId());
        JSAppExtra jsAppExtra = new JSAppExtra();
        jsAppExtra.setCuid(SystemInfo.DeviceInfo.deviceId());
        // The launch-parameter string is parsed as OpenWebParams JSON on every call, and only its
        // extra value is passed on.
        jsAppExtra.setExtra(JSON.parseObject(bridge.getLaunchParameters(), OpenWebParams.class).getExtra());
        bean.setData(jsAppExtra);
        bridge.sendToWeb(bean);
    }
}
