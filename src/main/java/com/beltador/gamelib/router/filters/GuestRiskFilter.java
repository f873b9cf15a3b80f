/*
 * Applies the parent risk check only to guest requests, meaning accountType 3; all other requests
 * go straight to source.
 */
package com.beltador.gamelib.router.filters;

import com.alibaba.fastjson.JSON;

/**
 * desc   : 游客登录风控
 */
public class GuestRiskFilter extends RiskFilter {

    @Override
    public void process(String path, String jsonRequest) {
        // 账号类型 3：游客
        if (3 == JSON.parseObject(jsonRequest).getIntValue("accountType")) {
            super.process(path, jsonRequest);
        } else {
            source.process(path, jsonRequest);
        }
    }
}
