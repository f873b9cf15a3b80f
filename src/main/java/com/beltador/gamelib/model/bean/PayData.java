/*
 * Mutable payment-request bean with the amount, currency, product details and the player's role,
 * server and zone data, plus an open-ended extra JSON object for anything else. Most accessors
 * read or write their field directly. There are two exceptions: getExtra creates an empty
 * JSONObject on demand, and getPrice builds its text from the double money rather than returning a
 * stored string.
 */
package com.beltador.gamelib.model.bean;

import com.alibaba.fastjson.JSONObject;

public class PayData {

    private int accountType;
    private int age;
    private String attachment;
    private String channelProductId;
    private String currency;
    private String extDetail;
    /**
     * Stays null until setExtra is called or getExtra first runs.
     */
    private JSONObject extra;
    /**
     * Kept as a double so fractional amounts survive; getPrice reads it to produce the price text.
     */
    private double money;
    private int moneyNum;
    private String openId;
    private String partyName;
    private int payMethod;
    private String price;
    private String productDesc;
    private String productId;
    private String productName;
    private String roleId;
    private int roleLevel;
    private String roleName;
    private String serverId;
    private boolean useUI;
    private String vipLevel;
    private String zoneId;
    private String zoneName;

    public int getAccountType() {
        return this.accountType;
    }

    public int getAge() {
        return this.age;
    }

    public String getAttachment() {
        return this.attachment;
    }

    public String getChannelProductId() {
        return this.channelProductId;
    }

    public String getCurrency() {
        return this.currency;
    }

    public String getExtDetail() {
        return this.extDetail;
    }

    /**
     * Never returns null. The first call on a null field stores a new empty JSONObject, so callers
     * can put keys into the result straight away and later calls see the same object.
     */
    public JSONObject getExtra() {
        // After setExtra(null) this check fires again and replaces the field with a fresh, empty
        // object.
        if (this.extra == null) {
            this.extra = new JSONObject();
        }
        return this.extra;
    }

    public double getMoney() {
        return this.money;
    }

    public int getMoneyNum() {
        return this.moneyNum;
    }

    public String getOpenId() {
        return this.openId;
    }

    public String getPartyName() {
        return this.partyName;
    }

    public int getPayMethod() {
        return this.payMethod;
    }

    /**
     * Formats money as text, dropping the decimal part only when there is none.
     */
    public String getPrice() {
        // A whole amount leaves no remainder: 6.0 % 1.0 is 0.0, and so is -3.0 % 1.0 (negative
        // zero compares equal), while 6.5 % 1.0 is 0.5. NaN never compares equal, so it falls
        // through to the general branch.
        if (this.money % 1.0d == 0.0d) {
            // Going through long keeps whole amounts free of a trailing .0 and of exponent
            // notation: 6.0 gives "6", and 1.0E7 gives "10000000" instead of "1.0E7".
            return String.valueOf((long) this.money);
        }
        // Only non-whole amounts reach here, and they print in Java's double form: 6.5 gives
        // "6.5".
        return String.valueOf(this.money);
    }

    public String getProductDesc() {
        return this.productDesc;
    }

    public String getProductId() {
        return this.productId;
    }

    public String getProductName() {
        return this.productName;
    }

    public String getRoleId() {
        return this.roleId;
    }

    public int getRoleLevel() {
        return this.roleLevel;
    }

    public String getRoleName() {
        return this.roleName;
    }

    public String getServerId() {
        return this.serverId;
    }

    public String getVipLevel() {
        return this.vipLevel;
    }

    public String getZoneId() {
        return this.zoneId;
    }

    public String getZoneName() {
        return this.zoneName;
    }

    public boolean isUseUI() {
        return this.useUI;
    }

    public void setAccountType(int accountType) {
        this.accountType = accountType;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public void setAttachment(String attachment) {
        this.attachment = attachment;
    }

    public void setChannelProductId(String channelProductId) {
        this.channelProductId = channelProductId;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setExtDetail(String extDetail) {
        this.extDetail = extDetail;
    }

    public void setExtra(JSONObject extra) {
        this.extra = extra;
    }

    /**
     * Changing money also changes what getPrice returns.
     */
    public void setMoney(double money) {
        this.money = money;
    }

    public void setMoneyNum(int moneyNum) {
        this.moneyNum = moneyNum;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public void setPartyName(String partyName) {
        this.partyName = partyName;
    }

    public void setPayMethod(int payMethod) {
        this.payMethod = payMethod;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setRoleLevel(int roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setUseUI(boolean useUI) {
        this.useUI = useUI;
    }

    public void setVipLevel(String vipLevel) {
        this.vipLevel = vipLevel;
    }

    public void setZoneId(String zoneId) {
        this.zoneId = zoneId;
    }

    public void setZoneName(String zoneName) {
        this.zoneName = zoneName;
    }
}
