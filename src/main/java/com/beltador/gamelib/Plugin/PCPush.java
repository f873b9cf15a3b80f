/*
 * Routes push operations through the push plugin taken from PluginFactory when the instance is
 * first created. When that plugin is absent, it falls back to the IRemotePush service from
 * XServiceManager. init and onApplicationCreate call both the plugin, when present, and the remote
 * service; getDeviceId and pushTag use one or the other. bindDeviceId links the resolved device id
 * to a user's nid and token on the server through PushApi.
 */
package com.beltador.gamelib.Plugin;

import android.app.Application;
import android.text.TextUtils;

import com.beltador.eki_library.log.PGLog;
import com.beltador.eki_library.model.networkTool.RetrofitClient;
import com.beltador.eki_library.model.networkTool.SimpleRequestPoster;
import com.beltador.gamelib.DALREMEX;
import com.beltador.gamelib.Plugin.base.IPush;
import com.beltador.gamelib.model.api.PushApi;
import com.beltador.gamelib.model.bean.BaseSvrResult;
import com.beltador.gamelib.model.bean.result.BaseResult;
import com.dalmeto.sdk.core.XServiceManager;
import com.dalmeto.sdk.push.api.remote.HandleTagCallback;
import com.dalmeto.sdk.push.api.remote.IRemotePush;

import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.Map;

public class PCPush implements PluginHolder {

    private static PCPush mInstance;

    /**
     * Fetched once with the instance; null makes each method skip the plugin.
     */
    private IPush mPush;

    /**
     * Values of bindType accepted by pushTag; any other value is answered with ret -4.
     */
    private static final int TYPE_ADD_TAG = 0x1;
    private static final int TYPE_REMOVE_TAG = 0x2;

    public static PCPush getInstance() {
        if (mInstance == null) {
            mInstance = new PCPush();
            mInstance.mPush = (IPush) PluginFactory.getInstance().getPlugin(3);
        }
        return mInstance;
    }

    private boolean notNull() {
        if (mPush == null)
            PGLog.d("push plugin is null");
        return mPush != null;
    }

    /**
     * Resolves the device id first and returns silently if it, nid or token is empty. The channel
     * is fixed at "1" and os at Android, and the server's answer is only logged, never passed to
     * the caller.
     */
    public void bindDeviceId(String nid, String token) {
        String deviceId = getDeviceId();
        if (TextUtils.isEmpty(nid) || TextUtils.isEmpty(token) || TextUtils.isEmpty(deviceId))
            return;
        Map<String, String> params = new HashMap<>();
        params.put("nid", nid);
        params.put("token", token);
        params.put("channel", "1");
        params.put("deviceid", deviceId);
        params.put("os", "Android");
        SimpleRequestPoster.commit(
                RetrofitClient.create(PushApi.class).bindDeviceId(params),
                new Consumer<BaseSvrResult>() {
                    @Override
                    public void accept(BaseSvrResult result) throws Exception {
                        PGLog.d(result.getRet() + result.getMsg());
                    }
                },
                new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        PGLog.d(throwable.getMessage());
                    }
                }
        );
    }

    /**
     * Prefers the plugin's device id; without the plugin, the remote service's device token is
     * used instead.
     */
    public String getDeviceId() {
        if (notNull())
            return mPush.getDeviceId();
        return XServiceManager.getService(IRemotePush.class).getDeviceToken();
    }

    /**
     * This is not either-or: the plugin registers if present, and the remote service is
     * initialised in every case.
     */
    @Override
    public void init() {
        if (notNull())
            mPush.onRegisterPush();
        XServiceManager.getService(IRemotePush.class).init();
    }

    public void onApplicationCreate(Application application) {
        if (notNull())
            mPush.onApplicationCreated(application);
        // The remote service is started with the application whether or not a plugin handled it.
        XServiceManager.getService(IRemotePush.class).startup(application);
    }

    /**
     * tags is a comma-separated list split before use, so "a,b" becomes ["a", "b"], and it must be
     * non-null for types 1 and 2. With the plugin, answering the caller is left to it; the
     * fallback branch replies on the tags path itself.
     */
    public void pushTag(int bindType, String tags) {
        if (notNull()) {
            switch (bindType) {
                case TYPE_ADD_TAG:
                    mPush.addTag(tags.split(","));
                    break;
                case TYPE_REMOVE_TAG:
                    mPush.removeTag(tags.split(","));
                    break;
                default:
                    DALREMEX.getInstance().sendCB2Unity("papersdk://api/cloudpush/tags", new BaseResult(-4, "bindType error"));
            }
        } else {
            switch (bindType) {
                case TYPE_ADD_TAG:
                    XServiceManager.getService(IRemotePush.class).addTag(tags.split(","), new HandleTagCallback() {
                        @Override
                        public void onError(String s, String s1) {
                            // The two error strings are joined with a colon into the message, with
                            // ret -1; success sends ret 0 with the returned string.
                            DALREMEX.getInstance().sendCB2Unity("papersdk://api/cloudpush/tags", new BaseResult(-1, s + ":" + s1));
                        }

                        @Override
                        public void onSuccess(String s) {
                            DALREMEX.getInstance().sendCB2Unity("papersdk://api/cloudpush/tags", new BaseResult(0, s));
                        }
                    });
                    break;
                case TYPE_REMOVE_TAG:
                    XServiceManager.getService(IRemotePush.class).removeTag(tags.split(","), new HandleTagCallback() {
                        @Override
                        public void onError(String s, String s1) {
                            DALREMEX.getInstance().sendCB2Unity("papersdk://api/cloudpush/tags", new BaseResult(-1, s + ":" + s1));
                        }

                        @Override
                        public void onSuccess(String s) {
                            DALREMEX.getInstance().sendCB2Unity("papersdk://api/cloudpush/tags", new BaseResult(0, s));
                        }
                    });
                    break;
                default:
                    DALREMEX.getInstance().sendCB2Unity("papersdk://api/cloudpush/tags", new BaseResult(-4, "bindType error"));
            }
        }
    }
}
