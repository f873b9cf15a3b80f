package com.beltador.gamelib.ui.webview.js.command;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.beltador.gamelib.rx.CompliancePermissionObservable;
import com.beltador.gamelib.ui.webview.IJsBridge;
import com.beltador.gamelib.ui.webview.JSCallbackBean;
import com.beltador.gamelib.ui.webview.js.JsParameter;
import com.beltador.gamelib.utils.Results;

/**
 * Asks for one permission through the compliance route (rationale shown before the system
 * prompt) and gives the page the route's Compliance answer, ret and msg included.
 */
public class CompliancePermissionCommand extends BaseJsCommand {

    @Override
    public void execute(Context context, IJsBridge bridge, JsParameter jsParameter) {
        String permission = JSON.parseObject(jsParameter.getArgs()).getString("permission");
        JSCallbackBean bean = new JSCallbackBean(jsParameter.getId());
        CompliancePermissionObservable.create(permission).subscribe(compliance -> {
            Results.assign(bean, compliance);
            bean.setData(compliance);
            bridge.sendToWeb(bean);
        });
    }
}
