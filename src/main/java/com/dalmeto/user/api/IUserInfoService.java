package com.dalmeto.user.api;

import com.dalmeto.bfflogin.api.bean.LoginResult;
import com.dalmeto.sdk.core.service.XService;

/**
 * The signed-in account of the login module.
 */
public interface IUserInfoService extends XService {

    /**
     * The current login, or null when nobody is signed in.
     */
    LoginResult getLoginInfo();
}
