/*
 * Contract for share plugins: sharing with or without a listener, checking whether an app is
 * installed, opening an app, and following, each keyed by an integer platform id.
 */
package com.beltador.gamelib.Plugin.base;

import com.beltador.gamelib.Plugin.PCShare;
import com.beltador.gamelib.model.bean.ShareData;

public interface IShare extends IPlugin {

    void share(ShareData shareData);

    void share(ShareData shareData, PCShare.ShareListener listener);

    // 应用安装校验
    void appInstall(int platformType);

    //打开应用
    void openApp(int platformType, String pkgName);

    void follow(int platform, String userid, String nickname, String avatar, String follow);

    void follow(int platform, String userid, String nickname, String avatar, String follow, String type, String extend);

}
