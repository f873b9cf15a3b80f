/*
 * Serves as the user plugin by handing login, custom login, logout, bind, unbind, third-party
 * binding and extra game data to ENSDK, and in-app review to USDKPlatform. The constructor fills
 * mSupportedMethods and calls ENSDK.init(), so ENSDK is initialized as soon as an ENUser exists.
 */
package com.beltador.pcsdktp;

import com.beltador.gamelib.Plugin.base.AbsUser;
import com.beltador.gamelib.model.bean.GameData;
import com.beltador.oversea.USDKPlatform;

public class ENUser extends AbsUser {

    public ENUser() {
        // Only these five names are added; normalAccountBindThird, submitExtraData and
        // innerAppReview are overridden but not listed.
        mSupportedMethods.add("login");
        mSupportedMethods.add("loginCustom");
        mSupportedMethods.add("logout");
        mSupportedMethods.add("bind");
        mSupportedMethods.add("unbind");

        ENSDK.init();
    }
    @Override
    public void login() {
        ENSDK.login();
    }

    @Override
    public void loginCustom(int customData) {
        // The custom int is passed unchanged to an ENSDK.login overload.
        ENSDK.login(customData);
    }

    @Override
    public void logout() {
        ENSDK.logout();
    }

    @Override
    public void unbind(int accountType) {
        ENSDK.unbind(accountType);
    }

    @Override
    public void bind(int accountType) {
        ENSDK.bind(accountType);
    }

    @Override
    public void normalAccountBindThird(int accountType) {
        ENSDK.normalAccountBindThird(accountType);
    }

    @Override
    public void submitExtraData(GameData gameData) {
        ENSDK.submitExtraData(gameData);
    }

    @Override
    public void innerAppReview(String route, String params) {
        USDKPlatform.getInstance().innerAppReview(route, params);
    }
}
