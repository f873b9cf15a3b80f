/*
 * Implements IPluginShare with init and share left empty, while follow, openApp and appInstall
 * parse a JSON string with fastjson, read fields through ParseTypeUtils and pass them to the
 * UniShareSDK singleton. Subclasses such as XSDKShareRouter hand raw request JSON to these three
 * methods.
 */
package com.dalremex.share.core;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.beltador.gamelib.model.bean.ShareData;
import com.beltador.gamelib.utils.ParseTypeUtils;
import com.dalremex.share.core.base.ShareInitParams;
import com.dalremex.share.core.inter.IPluginShare;
import com.dalremex.share.core.inter.IPluginShareCallBack;

public abstract class AbstractPluginShare implements IPluginShare {
    @Override
    public void init(IPluginShareCallBack shareCallBack, ShareInitParams initParams) {
    }

    @Override
    public void share(ShareData data) {
    }

    @Override
    public void follow(String json) {
        JSONObject params = JSONObject.parseObject(json);
        int type = ParseTypeUtils.getInt(params, "type");
        // The "bilibiliId" key supplies link, and the SDK call takes wbPage before link, so the
        // reading order here and the argument order differ.
        String link = ParseTypeUtils.getString(params, "bilibiliId", true);
        String wbPage = ParseTypeUtils.getString(params, "wbPage", true);
        String wbUid = ParseTypeUtils.getString(params, "weiboUid", true);
        String uid = ParseTypeUtils.getString(params, "uid", true);
        String mediaCode = ParseTypeUtils.getString(params, "mediaCode", true);
        String sceneCode = ParseTypeUtils.getString(params, "sceneCode", true);
        UniShareSDK.getInstance().follow(type, wbPage, link, wbUid, uid, mediaCode, sceneCode);
    }

    @Override
    public void openApp(String json) {
        // Only "type" and "qqKey" are read; any other keys in the JSON are ignored.
        JSONObject params = JSONObject.parseObject(json);
        int type = ParseTypeUtils.getInt(params, "type");
        String qqKey = ParseTypeUtils.getString(params, "qqKey", true);
        UniShareSDK.getInstance().openApp(type, qqKey);
    }

    @Override
    public void appInstall(String api, String json) {
        // api is ignored; only the "type" field reaches UniShareSDK.appInstall.
        int type = ParseTypeUtils.getInt(JSON.parseObject(json), "type");
        UniShareSDK.getInstance().appInstall(type);
    }
}
