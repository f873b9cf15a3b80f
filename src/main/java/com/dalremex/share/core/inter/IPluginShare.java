/*
 * Contract for a share plugin: init supplies a callback and parameters, sharing takes a ShareData
 * object, and the follow, app launch and install actions receive raw JSON strings to parse.
 */
package com.dalremex.share.core.inter;

import com.beltador.gamelib.model.bean.ShareData;
import com.dalremex.share.core.base.ShareInitParams;

public interface IPluginShare {
    void init(IPluginShareCallBack shareCallBack, ShareInitParams initParams);

    /**
     * 分享
     */
    void share(ShareData data);

    /**
     * 关注
     */
    void follow(String json);

    /**
     * 唤起app
     */
    void openApp(String json);

    /**
     * 安装app
     */
    void appInstall(String api, String json);
}
