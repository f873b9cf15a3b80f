package com.beltador.gamelib.Plugin;

import com.alibaba.fastjson.JSON;
import com.beltador.eki_library.log.PGLog;
import com.beltador.gamelib.DALREMEX;
import com.beltador.gamelib.Plugin.base.IShare;
import com.beltador.gamelib.model.bean.ShareData;
import com.beltador.gamelib.model.bean.result.ShareResult;
import com.beltador.gamelib.utils.Results;

public class PCShare implements PluginHolder {

    private static PCShare mInstance;
    private IShare mShare;

    /**
     * Set only by the web-share overload of share and cleared after its first delivery.
     */
    private ShareListener mShareListener;
    /**
     * The share awaiting an outcome; cleared once a result is delivered or passed through.
     */
    private ShareData mShareData;

    private boolean checkNotNull() {
        if (mShare == null) {
            PGLog.d("share plugin is null");
        }
        return mShare != null;
    }

    public static PCShare getInstance() {
        if (mInstance == null)
            mInstance = new PCShare();
        return mInstance;
    }

    public void appInstall(int shareMedia) {
        if (checkNotNull()) {
            mShare.appInstall(shareMedia);
        } else
            DALREMEX.getInstance().sendCB2Unity("papersdk://api/share/install", Results.defaultError(-9, "not support"));
    }

    public void follow(int shareMedia, String platformId, String platformName, String accountId,
                       String accountName, String specialField, String extraInfo) {
        if (checkNotNull()) {
            mShare.follow(shareMedia, platformId, platformName, accountId, accountName, specialField, extraInfo);
        } else
            DALREMEX.getInstance().sendCB2Unity("papersdk://api/share/follow", Results.defaultError(-9, "not support"));
    }

    /**
     * Does nothing without a pending share. A web share with a listener gets the synthesized
     * result through the listener; any other share sends it on the share path.
     */
    public void handleShareBack() {
        if (mShareData != null) {
            ShareResult result = new ShareResult();
            result.setRet(0);
            result.setMsg("share back");
            result.setShareId(mShareData.getShareId());
            result.setType(mShareData.getType());
            if (mShareData.isWebShare() && mShareListener != null) {
                handleWebShare(mShareData.getHandleId(), result);
            } else {
                DALREMEX.getInstance().sendCB2Unity("papersdk://api/share", result);
            }
            mShareData = null;
        }
    }

    /**
     * Single-shot: the listener is cleared after the first result, so later calls do nothing.
     */
    public void handleWebShare(String handleId, ShareResult result) {
        if (mShareListener != null) {
            mShareListener.result(handleId, result);
            mShareListener = null;
        }
    }

    @Override
    public void init() {
        mShare = (IShare) PluginFactory.getInstance().getPlugin(4);
    }

    /**
     * Returns true only when the result was consumed here. With no pending share, the result
     * passes through. A pending share that is not a web share, or that has no listener, is dropped
     * and the result passes through. A web share with a listener gets params parsed into a
     * ShareResult, and true is returned.
     */
    public boolean intercepted(String method, String params) {
        if ("papersdk://api/share".equals(method)) {
            if (mShareData == null)
                return false;
            else if (mShareListener == null || !mShareData.isWebShare()) {
                mShareData = null;
                return false;
            } else {
                handleWebShare(mShareData.getHandleId(), JSON.parseObject(params, ShareResult.class));
                mShareData = null;
                return true;
            }
        } else
            return false;
    }

    public void openApp(int shareMedia, String url) {
        if (checkNotNull()) {
            mShare.openApp(shareMedia, url);
        } else
            DALREMEX.getInstance().sendCB2Unity("papersdk://api/share/wakeup", Results.defaultError(-9, "not support"));
    }

    public void share(ShareData shareData) {
        // Recorded before calling the plugin so handleShareBack and intercepted can pair the
        // outcome with this share.
        mShareData = shareData;
        if (checkNotNull())
            mShare.share(shareData);
        else
            DALREMEX.getInstance().sendCB2Unity("papersdk://api/share", Results.defaultError(-9, "not support"));
    }

    public void share(ShareData shareData, ShareListener shareListener) {
        this.mShareData = shareData;
        shareData.setWebShare(true);
        this.mShareListener = shareListener;
        // Without the plugin, the pending share is cleared and the listener receives a null result
        // at once.
        if (checkNotNull())
            mShare.share(shareData, shareListener);
        else {
            this.mShareData = null;
            handleWebShare(shareData.getHandleId(), null);
        }
    }

    public interface ShareListener {
        void result(String handleId, ShareResult result);
    }
}
