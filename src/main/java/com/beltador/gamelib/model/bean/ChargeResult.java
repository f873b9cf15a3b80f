/*
 * Holds a charge reply that carries an age and several money amounts and limits, on top of the
 * shared status fields. Each @JSONField maps a snake_case JSON key to a camelCase field. Every
 * field is a primitive int, so any key the reply leaves out reads as 0.
 */
package com.beltador.gamelib.model.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class ChargeResult extends BaseSvrResult {


    @JSONField(name = "age")
    public int age;
    /**
     * The money fields are ints as set; the class does no arithmetic or unit conversion on them.
     */
    @JSONField(name = "day_money")
    public int dayMoney;
    @JSONField(name = "limit")
    public int limit;
    @JSONField(name = "month_money")
    public int monthMoney;
    @JSONField(name = "month_remain_money")
    public int monthRemainMoney;
    @JSONField(name = "once_money_limit")
    public int onceMoneyLimit;

    public int getAge() {
        return age;
    }

    public int getDayMoney() {
        return dayMoney;
    }

    public int getLimit() {
        return limit;
    }

    public int getMonthMoney() {
        return monthMoney;
    }

    public int getMonthRemainMoney() {
        return monthRemainMoney;
    }

    public int getOnceMoneyLimit() {
        return onceMoneyLimit;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public void setDayMoney(int dayMoney) {
        this.dayMoney = dayMoney;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public void setMonthMoney(int monthMoney) {
        this.monthMoney = monthMoney;
    }

    public void setMonthRemainMoney(int monthRemainMoney) {
        this.monthRemainMoney = monthRemainMoney;
    }

    public void setOnceMoneyLimit(int onceMoneyLimit) {
        this.onceMoneyLimit = onceMoneyLimit;
    }
}
