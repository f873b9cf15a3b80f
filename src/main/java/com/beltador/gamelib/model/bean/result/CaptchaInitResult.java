package com.beltador.gamelib.model.bean.result;

import com.beltador.gamelib.model.bean.BaseSvrResult;

/**
 * Reply of the captcha init call. pass true means no captcha has to be solved.
 */
public class CaptchaInitResult extends BaseSvrResult {

    public boolean pass;

    public boolean isPass() {
        return pass;
    }

    public void setPass(boolean pass) {
        this.pass = pass;
    }
}
