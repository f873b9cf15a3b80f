/*
 * Intercepts the current-user-info route and answers it asynchronously with the user name and
 * avatar that USDKPlatform reports for the requested account type. Any other route passes through
 * untouched, and result routes are never intercepted. Every reply goes to the game through
 * callback2Game on the same route string.
 */
package com.beltador.pcsdktp;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.beltador.compat.DALREMEXCompat;
import com.beltador.compat.RetCode;
import com.beltador.compat.router.RouterInterceptor;
import com.beltador.gamelib.model.bean.result.BaseResult;
import com.beltador.gamelib.utils.ParseTypeUtils;
import com.beltador.oversea.USDKPlatform;
import com.beltador.oversea.bean.AccountInfo;
import com.beltador.oversea.interfaces.IAccountInfoCallback;
import com.beltador.pcsdktp.bean.GetAccountInfoResult;

public class ENRouter implements RouterInterceptor {
    private static final String API_CURRENT_USER_INFO = "papersdk://api/account/userinfo";
    @Override
    public boolean interceptOnEnter(final String route, String routeContent) {
        boolean intercepted = false;

        if (API_CURRENT_USER_INFO.equals(route)){
            // Returning true claims the route at once. The reply comes later from the callback,
            // not from this method's return value.
            intercepted = true;
            JSONObject jo = JSON.parseObject(routeContent);
            int type = ParseTypeUtils.getInt(jo,"accountType");
            // only facebook (account type 5) is supported
            if (type != 5) {
                // Any other type gets a PARAMS_ERROR reply straight away, and no platform lookup
                // is made.
                DALREMEXCompat.callback2Game(route,new BaseResult(RetCode.PARAMS_ERROR.code,"accountType error, only support "+"facebook"));
            } else {
                USDKPlatform.getInstance().getAccountInfo(type, new IAccountInfoCallback() {
                    @Override
                    public void callback(AccountInfo accountInfo) {
                        // A null account info, for example when that account is not signed in,
                        // gives NORMAL_FAILED. Otherwise ret and msg are copied from
                        // RetCode.SUCCESS.
                        if (accountInfo == null) {
                            DALREMEXCompat.callback2Game(route, new BaseResult(RetCode.NORMAL_FAILED.code, "get failed, because not login via facebook or other reason."));
                        } else {
                            GetAccountInfoResult rt = new GetAccountInfoResult();
                            rt.setRet(RetCode.SUCCESS.code);
                            rt.setMsg(RetCode.SUCCESS.msg);
                            rt.setUserName(accountInfo.getUserName());
                            rt.setAvatarUrl(accountInfo.getAvatarUrl());
                            DALREMEXCompat.callback2Game(route, rt);
                        }
                    }
                });
            }
        }

        return intercepted;
    }

    @Override
    public boolean interceptOnResult(String route, String routeContent) {
        // Result routes are always passed through.
        return false;
    }
}
