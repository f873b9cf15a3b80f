/*
 * Contract for account plugins covering login, logout, binding, real-name and guest UIs,
 * migration, user info and data submission. isSupportMethod comes from IPlugin, and AbsUser
 * supplies defaults that answer Unity with fixed results.
 */
package com.beltador.gamelib.Plugin.base;

import com.beltador.gamelib.model.bean.GameData;

public interface IUser extends IPlugin {

    void prepared();

    void switchLogin();

    void takeover(int code);

    void login();

    void loginCustom(int loginType);

    void logout();

    void exit();

    void phoneAuth(int action);

    void realNameUi(String action);

    void guestBindUi(String action);

    void bind(int bindType);

    void unbind(int bindType);

    void reportAge();

    void migrate(String fromUid, String toUid, int proofType);

    /**
     * In AbsUser's default, the action string is used directly as the callback URI.
     */
    void innerAppReview(String action, String objId);

    void getUserInfo(int level);

    // 游客 强制绑定第3方
    void normalAccountBindThird(int bindCode);

    // 提交sdk数据
    void submitExtraData(GameData data);

    // 用户协议同意回调
    void onUserAgreementAgreed(boolean agree);

}
