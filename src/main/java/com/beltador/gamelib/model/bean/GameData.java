/*
 * Describes a game role: its identity, zone and server, level, money, timestamps, profession,
 * party and vip values. Most values are kept as strings exactly as set. The profession, power and
 * party fields start with placeholder defaults, so they hold a value even when never set.
 * getZoneIdInt is the only method with logic: it converts the string zone id into an int.
 */
package com.beltador.gamelib.model.bean;

public class GameData {

    /**
     * dataType is a plain int with no checks on its range.
     */
    public int dataType;

    public String roleId;

    public String roleName;

    public String zoneId;

    public String zoneName;

    public String serverId;

    public String serverName;

    /**
     * The level is stored as a String, so a number given as text is kept exactly and never parsed.
     */
    public String roleLevel;

    public int moneyNum;

    /**
     * Both timestamps are longs kept exactly as set; this class does not compare or convert them.
     */
    public long roleLevelUpTime;

    public long roleCreateTime;

    public int roleGender;

    /**
     * The id-like fields in this group default to the string "0" and the name fields default to
     * "无", the Chinese word for none. A role that never sets them still reports these values
     * instead of null.
     */
    public String professionId = "0";

    public String professionName = "无";

    public String power = "0";

    public String partyId = "0";

    public String partyName = "无";

    public String partyMasterId = "0";

    public String partyMasterName = "无";

    /**
     * Unlike the fields above, vip has no default and stays null until set.
     */
    public String vip;

    public int getDataType() {
        return dataType;
    }

    public int getMoneyNum() {
        return moneyNum;
    }

    public String getPartyId() {
        return partyId;
    }

    public String getPartyMasterId() {
        return partyMasterId;
    }

    public String getPartyMasterName() {
        return partyMasterName;
    }

    public String getPartyName() {
        return partyName;
    }

    public String getPower() {
        return power;
    }

    public String getProfessionId() {
        return professionId;
    }

    public String getProfessionName() {
        return professionName;
    }

    public long getRoleCreateTime() {
        return roleCreateTime;
    }

    public int getRoleGender() {
        return roleGender;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public long getRoleLevelUpTime() {
        return roleLevelUpTime;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getServerId() {
        return serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public String getVip() {
        return vip;
    }

    public String getZoneId() {
        return zoneId;
    }

    /**
     * Parses the string zone id as a decimal int and returns 0 when it cannot. For example "12"
     * gives 12, while "s3", " 5" with a leading space, null, or "3000000000" (too large for an
     * int) all give 0.
     */
    public int getZoneIdInt(){
        // This local variable shadows the field, which is why the parse call reads this.zoneId.
        int zoneId;
        try {
            zoneId = Integer.parseInt(this.zoneId);
        } catch (NumberFormatException e) {
            // Integer.parseInt throws NumberFormatException for null as well as for bad text, so
            // this single catch covers both cases.
            zoneId = 0;
        }
        return zoneId;
    }

    public String getZoneName() {
        return zoneName;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public void setMoneyNum(int moneyNum) {
        this.moneyNum = moneyNum;
    }

    public void setPartyId(String partyId) {
        this.partyId = partyId;
    }

    public void setPartyMasterId(String partyMasterId) {
        this.partyMasterId = partyMasterId;
    }

    public void setPartyMasterName(String partyMasterName) {
        this.partyMasterName = partyMasterName;
    }

    public void setPartyName(String partyName) {
        this.partyName = partyName;
    }

    public void setPower(String power) {
        this.power = power;
    }

    public void setProfessionId(String professionId) {
        this.professionId = professionId;
    }

    public void setProfessionName(String professionName) {
        this.professionName = professionName;
    }

    public void setRoleCreateTime(long roleCreateTime) {
        this.roleCreateTime = roleCreateTime;
    }

    public void setRoleGender(int roleGender) {
        this.roleGender = roleGender;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setRoleLevelUpTime(long roleLevelUpTime) {
        this.roleLevelUpTime = roleLevelUpTime;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }

    public void setZoneId(String zoneId) {
        this.zoneId = zoneId;
    }

    public void setZoneName(String zoneName) {
        this.zoneName = zoneName;
    }
}
