/*
 * Default user plugin. Most account actions send code 0 "Default callback" to Unity on their URI
 * and ignore their arguments. exit, phoneAuth, getUserInfo and normalAccountBindThird send -9 "not
 * support". switchLogin and prepared do nothing, and reportAge goes straight to PCUser's
 * login-success callback. isSupportMethod consults mSupportedMethods, which subclasses can fill.
 */
package com.beltador.gamelib.Plugin.base;

import com.beltador.gamelib.DALREMEX;
import com.beltador.gamelib.Plugin.PCUser;
import com.beltador.gamelib.model.bean.GameData;
import com.beltador.gamelib.model.bean.result.BaseResult;

import java.util.ArrayList;
import java.util.List;

public abstract class AbsUser implements IUser {

    /**
     * Starts empty, so isSupportMethod is false for every name until a subclass adds method names.
     */
    protected List<String> mSupportedMethods = new ArrayList<String>();

    @Override
    public void switchLogin() {
    }

    @Override
    public void prepared() {
    }

    @Override
    public void takeover(int codeId) {
        // codeId is ignored; the result is always 0 on the takeover URI.
        DALREMEX.getInstance().sendCB2Unity("papersdk://api/takeovercode/takeover3rd", new BaseResult(0, "Default callback"));
    }

    @Override
    public void login() {
        DALREMEX.getInstance().sendCB2Unity("papersdk://api/account/login", new BaseResult(0, "Default callback"));
    }

    @Override
    public void loginCustom(int type) {
        // Reports on the same URI as login whatever the login type.
        DALREMEX.getInstance().sendCB2Unity("papersdk://api/account/login", new BaseResult(0, "Default callback"));
    }

    @Override
    public void logout() {
        DALREMEX.getInstance().sendCB2Unity("papersdk://api/account/logout", new BaseResult(0, "Default callback"));
    }

    @Override
    public void exit() {
        DALREMEX.getInstance().sendCB2Unity("papersdk://api/game/exit", new BaseResult(-9, "not support"));
    }

    @Override
    public void reportAge() {
        // Skips any age reporting and calls PCUser's loginSuccessCB directly.
        PCUser.getInstance().loginSuccessCB();
    }

    @Override
    public void phoneAuth(int action) {
        // action 0 selects the check URI and any other value selects the login URI; both receive
        // -9 "not support".
        String ACTION_PHONE_AUTH = action == 0 ? "papersdk://api/account/youth/phone/automatic/check"
                : "papersdk://api/account/youth/phone/automatic/login";
        DALREMEX.getInstance().sendCB2Unity(ACTION_PHONE_AUTH, new BaseResult(-9, "not support"));
    }

    @Override
    public void realNameUi(String pageName) {
        DALREMEX.getInstance().sendCB2Unity("papersdk://api/account/bind/realname/ui", new BaseResult(0, "Default callback"));
    }

    @Override
    public void bind(int bindTpf) {
        // The platform argument is ignored, as it also is in unbind.
        DALREMEX.getInstance().sendCB2Unity("papersdk://api/account/bind/papertotp", new BaseResult(0, "Default callback"));
    }

    @Override
    public void unbind(int bindTpf) {
        DALREMEX.getInstance().sendCB2Unity("papersdk://api/account/bind/unbindtp", new BaseResult(0, "Default callback"));
    }

    @Override
    public void guestBindUi(String pageName) {
        DALREMEX.getInstance().sendCB2Unity("papersdk://api/account/bind/guest/ui", new BaseResult(0, "Default callback"));
    }


    @Override
    public void migrate(String sdkUser, String sdkToken, int type) {
        DALREMEX.getInstance().sendCB2Unity("papersdk://api/account/migratedata", new BaseResult(0, "Default callback"));
    }

    @Override
    public void innerAppReview(String url, String identify) {
        // The caller's url is used as the callback URI itself, and identify is ignored.
        DALREMEX.getInstance().sendCB2Unity(url, new BaseResult(0, "Default callback"));
    }

    @Override
    public boolean isSupportMethod(String funcName) {
        // Exact, case-sensitive match against the list.
        return mSupportedMethods.contains(funcName);
    }

    @Override
    public void getUserInfo(int level) {
        DALREMEX.getInstance().sendCB2Unity("papersdk://api/account/userinfo", new BaseResult(-9, "not support"));
    }

    @Override
    public void normalAccountBindThird(int bindCode) {
        DALREMEX.getInstance().sendCB2Unity("papersdk://api/account/bind/tothird", new BaseResult(-9, "not support"));
    }

    @Override
    public void submitExtraData(GameData gameData) {
        DALREMEX.getInstance().sendCB2Unity("papersdk://api/account/submitdata", new BaseResult(0, "Default callback"));
    }

    @Override
    public void onUserAgreementAgreed(boolean agreed) {
        // The result is 0 whether agreed is true or false.
        DALREMEX.getInstance().sendCB2Unity("papersdk://api/account/useragreement", new BaseResult(0, "Default callback"));
    }

}
