/*
 * Holds an age limit setting: an on/off flag and a minimum value, with getters and setters.
 */
package com.beltador.gamelib.model.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class LoginLimitAge {

    /**
     * The JSON key is "switch", a Java keyword, so it is mapped here to the field limitSwitch.
     */
    @JSONField(name = "switch")
    public boolean limitSwitch;
    public int min;

    public int getMin() {
        return min;
    }

    public boolean isLimitSwitch() {
        return limitSwitch;
    }

    public void setLimitSwitch(boolean limitSwitch) {
        this.limitSwitch = limitSwitch;
    }

    public void setMin(int min) {
        this.min = min;
    }
}
