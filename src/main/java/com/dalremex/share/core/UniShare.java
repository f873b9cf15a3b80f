/*
 * Adapts the IShare interface to UniShareSDK: construction initializes the SDK singleton, and each
 * interface method except isSupportMethod forwards its arguments unchanged to the matching SDK
 * call, with the listener variant of share going to webShare.
 */
package com.dalremex.share.core;

import com.beltador.gamelib.Plugin.PCShare;
import com.beltador.gamelib.Plugin.base.IShare;
import com.beltador.gamelib.model.bean.ShareData;

public class UniShare implements IShare {
    /**
     * Every new instance calls initSDK, so the SDK is set up before any forwarded call on this
     * object.
     */
    public UniShare() {
        UniShareSDK.getInstance().initSDK();
    }

    @Override
    public void share(ShareData data) {
        UniShareSDK.getInstance().share(data);
    }


    @Override
    public void share(ShareData data, PCShare.ShareListener listener) {
        UniShareSDK.getInstance().webShare(data, listener);
    }

    @Override
    public void follow(int type, String wbPage, String link, String wbUid, String uid) {
        UniShareSDK.getInstance().follow(type, wbPage, link, wbUid, uid);
    }

    @Override
    public void follow(int type, String wbPage, String link, String wbUid, String uid, String mediaCode, String sceneCode) {
        UniShareSDK.getInstance().follow(type, wbPage, link, wbUid, uid, mediaCode, sceneCode);

    }

    @Override
    public void openApp(int type, String openQQKey) {
        UniShareSDK.getInstance().openApp(type, openQQKey);
    }

    @Override
    public void appInstall(int type) {
        UniShareSDK.getInstance().appInstall(type);
    }

    @Override
    public boolean isSupportMethod(String name) {
        return true;
    }
}
