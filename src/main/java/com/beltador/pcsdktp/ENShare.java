package com.beltador.pcsdktp;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.beltador.compat.RetCode;
import com.beltador.eki_library.log.PGLog;
import com.beltador.gamelib.DALREMEX;
import com.beltador.gamelib.Plugin.PCShare;
import com.beltador.gamelib.Plugin.base.IShare;
import com.beltador.gamelib.callback.CommonActivityLifecycleListener;
import com.beltador.gamelib.model.bean.ShareData;
import com.beltador.gamelib.model.bean.result.BaseResult;
import com.beltador.gamelib.model.bean.result.ShareResult;
import com.beltador.gamelib.utils.PcActivityManager;
import com.beltador.oversea.GFApi;
import com.beltador.oversea.IShareListener;
import com.beltador.oversea.ShareParams;
import com.dalremex.share.core.UniShareSDK;

public class ENShare implements IShare {

    private static final String ERROR_APP_NOT_INSTALLED = "app not installed";
    private static final String ERROR_UID_EMPTY = "uid is empty";
    private static final String ERROR_LAUNCH = "launch page error";

    private static final String DY_PROFILE_URL = "snssdk1128://user/profile/";
    private static final String XHS_PROFILE_URL = "xhsdiscover://user/";

    /**
     * Request from the one-argument share that is still waiting for its "share back" report; null
     * means nothing is pending. It is set by share and cleared by handleShareBack or
     * onUninstalled.
     */
    private ShareData mShareData;

    public ENShare() {
        Log.e("byq", "oversea share init");
        // Each onResume delivered to this listener runs handleShareBack, so a pending share is
        // reported when the game comes back to the foreground, whatever the share outcome was.
        DALREMEX.getInstance().addActivityLifeCycleListener(new CommonActivityLifecycleListener() {

            @Override
            public void onResume(Activity activity) {
                handleShareBack();
            }
        });
    }

    // Reports the pending share back to Unity once the game activity resumes.
    private void handleShareBack() {
        // With no pending share a resume does nothing, so each stored request is reported at most
        // once.
        if (mShareData != null) {
            ShareResult sr = new ShareResult();
            // The ret is always 0 here, because the one-argument share's success, cancel and
            // failure callbacks only log and never pass their outcome on.
            sr.setRet(0);
            sr.setMsg("share back");
            sr.setShareId(mShareData.getShareId());
            sr.setType(mShareData.getType());
            // This route receives the ShareResult object itself, while shareCallback sends it
            // already turned into a JSON string.
            DALREMEX.getInstance().sendCB2Unity("papersdk://api/share", sr);
            mShareData = null;
        }

    }

    /**
     * Fire-and-forget share: its result reaches Unity later through handleShareBack, except for
     * the two failure cases that are reported at once.
     */
    @Override
    public void share(ShareData params) {
        final Activity activity = PcActivityManager.getTopActivity();
        // With no top activity a NORMAL_FAILED result is sent at once and mShareData is left
        // untouched, so no "share back" follows.
        if (activity == null) {
            String errorMsg = "activity is null";
            PGLog.d(errorMsg);
            shareCallback(params, RetCode.NORMAL_FAILED.code, errorMsg);
            return;
        }

        // Set after the activity check, so it stays pending until the next onResume reports it.
        mShareData = params;

        ShareParams sp = new ShareParams();
        sp.setPicturePath(params.getPicturePath());
        sp.setWebUrl(params.getWebUrl());
        sp.setTitle(params.getTitle());
        sp.setType(params.getType());
        sp.setDescription(params.getDescription());
        sp.setShareID(params.getShareId());
        sp.setText(params.getText());
        sp.setThumbImageUrl(params.getThumbImageUrl());
        // Only this overload copies isWebShare; the two-argument form leaves it unset on
        // ShareParams.
        sp.setWebShare(params.isWebShare());

        GFApi.share(activity, sp, new IShareListener() {
            @Override
            public void onSuccess() {
                PGLog.d("share success");
            }

            @Override
            public void onCancel() {
                PGLog.d("share cancel");
            }

            @Override
            public void onFailed(String errorMsg) {
                PGLog.d("share failed");
            }

            // Reports ret -3 at once and clears mShareData, so no "share back" follows for this
            // share.
            @Override
            public void onUninstalled(int type) {
                PGLog.d("share app uninstalled");
                // The ret here is the literal -3, while the two-argument overload sends
                // RetCode.APP_NOT_INSTALLED.code.
                shareCallback(params, -3, "app uninstalled");
                mShareData = null;
            }
        });
    }


    /**
     * Unlike the single-argument form, this does not set mShareData, so no "share back" report
     * follows. The outcome, or a missing app with RetCode.APP_NOT_INSTALLED, reaches the listener.
     */
    @Override
    public void share(ShareData params, final PCShare.ShareListener listener) {

        final Activity activity = PcActivityManager.getTopActivity();
        // A missing activity is handled the same way as in the one-argument form: NORMAL_FAILED is
        // reported through shareCallback.
        if (activity == null) {
            String errorMsg = "activity is null";
            PGLog.d(errorMsg);
            shareCallback(params, RetCode.NORMAL_FAILED.code, errorMsg);
            return;
        }

        ShareParams sp = new ShareParams();
        sp.setPicturePath(params.getPicturePath());
        sp.setWebUrl(params.getWebUrl());
        sp.setTitle(params.getTitle());
        sp.setType(params.getType());
        sp.setDescription(params.getDescription());
        sp.setShareID(params.getShareId());
        sp.setText(params.getText());
        sp.setThumbImageUrl(params.getThumbImageUrl());

        // Each outcome goes out on the share route, which PCShare hands to the listener once.
        GFApi.share(activity, sp, new IShareListener() {
            @Override
            public void onSuccess() {
                PGLog.d("share success");
                shareCallback(params, RetCode.SUCCESS.code, "share success");
            }

            @Override
            public void onCancel() {
                PGLog.d("share cancel");
                // A cancel is reported with the literal ret -2, not a RetCode constant.
                shareCallback(params, -2, "share cancel");
            }

            @Override
            public void onFailed(String errorMsg) {
                PGLog.d("share failed");
                // The message given by GFApi is passed through unchanged as the result msg.
                shareCallback(params, RetCode.NORMAL_FAILED.code, errorMsg);
            }

            @Override
            public void onUninstalled(int type) {
                PGLog.d("share app uninstalled");
                shareCallback(params, RetCode.APP_NOT_INSTALLED.code, "app uninstalled");
            }
        });
    }

    /**
     * Both follow overloads and openApp hand their arguments unchanged to UniShareSDK and send no
     * result from this class.
     */
    @Override
    public void follow(int type, String wbPage, String biliId, String wbUid, String uid) {
        UniShareSDK.getInstance().follow(type, wbPage, biliId, wbUid, uid);
    }

    @Override
    public void follow(int type, String wbPage, String biliId, String wbUid, String uid, String mediaCode, String sceneCode) {
        UniShareSDK.getInstance().follow(type, wbPage, biliId, wbUid, uid, mediaCode, sceneCode);
    }

    @Override
    public void openApp(int type, String qqKey) {
        UniShareSDK.getInstance().openApp(type, qqKey);
    }

    @Override
    public void appInstall(final int type) {
        // For a type outside 0 to 10 this stays empty, which leads to the -4 "type error" reply
        // below.
        String packagename = "";

        PGLog.d("appInstall  type= " + type);

        switch (type) {
            case 0:
                packagename = "com.tencent.mm";
                break;
            case 1:
                packagename = "com.sina.weibo";
                break;
            // Types 2 and 3 map to the same package, so they always give the same install answer.
            case 2:
                packagename = "com.tencent.mobileqq";
                break;
            case 3:
                packagename = "com.tencent.mobileqq";
                break;
            case 4:
                packagename = "com.facebook.katana";
                break;
            case 5:
                packagename = "com.instagram.android";
                break;
            case 6:
                packagename = "jp.naver.line.android";
                break;
            case 7:
                packagename = "com.twitter.android";
                break;
            case 8:
                packagename = "com.xingin.xhs";
                break;
            case 9:
                packagename = "com.ss.android.ugc.aweme";
                break;
            case 10:
                packagename = "tv.danmaku.bili";
                break;
            default:
                break;
        }
        if (TextUtils.isEmpty(packagename)) {


            // The error reply is sent as a BaseResult object, while the success reply below is
            // sent as a JSON string.
            DALREMEX.getInstance().sendCB2Unity("papersdk://api/share/install", new BaseResult(-4, "type error"));
        } else {
            JSONObject jo = new JSONObject();
            jo.put("ret", 0);
            // response is 1 when the package is found and 0 when it is not; for example, type 4
            // with that app installed sends ret 0 and response 1.
            jo.put("response", isAPPInstalled(packagename) ? 1 : 0);

            DALREMEX.getInstance().sendCB2Unity("papersdk://api/share/install", jo.toJSONString());
        }
    }

    /**
     * Returns true for every name, including follow and openApp.
     */
    @Override
    public boolean isSupportMethod(String methodName) {
        return true;
    }

    /**
     * Looks the package up through the package manager of DALREMEX's activity. An empty name
     * returns false without a lookup, and NameNotFoundException is logged and gives false.
     */
    private boolean isAPPInstalled(String packageName) {
        if (!TextUtils.isEmpty(packageName)) {
            PackageInfo packageInfo = null;
            try {
                packageInfo = DALREMEX.getInstance().getActivity().getPackageManager().getPackageInfo(packageName, 0);
            } catch (PackageManager.NameNotFoundException e) {
                PGLog.w(e);
            }

            return packageInfo != null;
        }
        return false;
    }


    /**
     * Copies the request's type and shareId into the result so Unity can match it to the share it
     * started, then turns it into a JSON string with fastjson before sending.
     */
    private static void shareCallback(ShareData shareData, int ret, String msg) {
        ShareResult sr = new ShareResult();
        sr.setRet(ret);
        sr.setMsg(msg);
        sr.setType(shareData.getType());
        sr.setShareId(shareData.getShareId());

        DALREMEX.getInstance().sendCB2Unity("papersdk://api/share", JSON.toJSONString(sr));
    }

}
