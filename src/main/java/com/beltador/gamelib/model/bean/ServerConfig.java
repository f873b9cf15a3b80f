/*
 * Configuration read from JSON through the fastjson @JSONField key names. It holds feature
 * switches as int flags, retry counts, currencies, a token refresh countdown and network-check
 * settings. Most getters return their field as stored, but a few interpret it: isAntiAddictionOpen
 * and isEchoTrackerEnabled test for exactly 1, disableQosTlog is true for anything else, and
 * getTlogCount never goes below 0. The static isAntiAddictionClosed reads the shared instance held
 * by DALREMEX, so its answer depends on a config having been stored there. Field initializers
 * supply defaults that stay in place unless a value is set.
 */
package com.beltador.gamelib.model.bean;

import com.alibaba.fastjson.annotation.JSONField;
import com.beltador.gamelib.DALREMEX;
import com.beltador.gamelib.model.adapter.NetworkMonitorsAdapter;
import com.beltador.gamelib.model.bean.result.NetCheck;

import java.util.List;

public class ServerConfig {
    @JSONField(name = "ali_log_switch")
    private int aliLogSwitch;
    @JSONField(name = "ps_report_online_time_interval")
    private int antiAddictionReportPeriod;
    /**
     * Defaults to 1, so anti-addiction counts as open unless a different value is set.
     */
    @JSONField(name = "ps_anti_addiction_open")
    private int antiAddictionStatus = 1;
    @JSONField(name = "currency")
    private CurrencyDetail[] currencies;
    /**
     * Reads the netDiagnosis2 key through the same NetworkMonitorsAdapter as the two
     * NetworkMonitor arrays below, although this field holds a List of NetCheck.
     */
    @JSONField(deserializeUsing = NetworkMonitorsAdapter.class, name = "netDiagnosis2")
    private List<NetCheck> data;
    private int deliver_retry_count;
    private int deliver_retry_round_times;
    private int emailverify;
    @JSONField(name = "guest_recharge")
    private int guestCharge;
    @JSONField(name = "jiyan_check_apis")
    private List<String> jiyanCheckApis;
    @JSONField(name = "jiyan_rate")
    private int jiyanRate;
    @JSONField(name = "logcat")
    private int logSwitch;
    @JSONField(name = "login_limit_age")
    private LoginLimitAge loginLimitAge;
    @JSONField(deserializeUsing = NetworkMonitorsAdapter.class, name = "netDiagnosis")
    private NetworkMonitor[] networkDiagnosis;
    @JSONField(deserializeUsing = NetworkMonitorsAdapter.class, name = "network_monitor")
    private NetworkMonitor[] networkMonitors;
    @JSONField(name = "pay_env")
    private String payEnv;
    @JSONField(name = "qostlog")
    private int qosTlog;
    private int realname;
    /**
     * Defaults to 360 when no value is set.
     */
    @JSONField(name = "refreshTokenCountdown")
    private long refreshTokenCountdown = 360;
    @JSONField(name = "risk_check")
    private int riskCheck;
    @JSONField(name = "risk_control")
    private int riskControl;
    @JSONField(name = "send_tlog_url")
    private String sendTlogUrl;
    @JSONField(name = "qostlog_cache_count")
    private int tlogCount;
    /**
     * Defaults to 1, so isEchoTrackerEnabled is true unless another value arrives.
     */
    @JSONField(name = "trackEnabled")
    private int trackEnabled = 1;
    @JSONField(name = "trackingio_switch")
    private String trackingio_switch;
    /**
     * A public field with no accessors, read and written directly, with a default of 1.
     */
    @JSONField(name = "enableCustomToJson")
    public int enableCustomToJson = 1;


    /**
     * True only when a config exists and its status is not 1. With no config stored in DALREMEX
     * yet it returns false, so a missing config never reads as closed.
     */
    public static boolean isAntiAddictionClosed() {
        ServerConfig serverConfig = DALREMEX.getInstance().getServerConfig();
        return serverConfig != null && !serverConfig.isAntiAddictionOpen();
    }

    /**
     * The inverse of a qosTlog check: 1 gives false, while 0 (the unset default) or any other
     * value gives true.
     */
    public boolean disableQosTlog() {
        return this.qosTlog != 1;
    }

    public int getAliLogSwitch() {
        return this.aliLogSwitch;
    }

    public int getAntiAddictionReportPeriod() {
        return this.antiAddictionReportPeriod;
    }

    public int getAntiAddictionStatus() {
        return this.antiAddictionStatus;
    }

    /**
     * Always 0, whatever was passed to setConversionTlogConfig.
     */
    public int getConversionTlogConfig() {
        return 0;
    }

    public CurrencyDetail[] getCurrencies() {
        return this.currencies;
    }

    public List<NetCheck> getData() {
        return this.data;
    }

    public int getDeliver_retry_count() {
        return deliver_retry_count;
    }

    public int getDeliver_retry_round_times() {
        return deliver_retry_round_times;
    }

    public int getEmailverify() {
        return this.emailverify;
    }

    public int getGuestCharge() {
        return this.guestCharge;
    }

    public List<String> getJiyanCheckApis() {
        return this.jiyanCheckApis;
    }

    public int getJiyanRate() {
        return this.jiyanRate;
    }

    public int getLogSwitch() {
        return this.logSwitch;
    }

    public LoginLimitAge getLoginLimitAge() {
        return this.loginLimitAge;
    }

    public NetworkMonitor[] getNetworkDiagnosis() {
        return this.networkDiagnosis;
    }

    public NetworkMonitor[] getNetworkMonitors() {
        return this.networkMonitors;
    }

    public String getPayEnv() {
        return this.payEnv;
    }

    public int getQosTlog() {
        return this.qosTlog;
    }

    public int getRealname() {
        return this.realname;
    }

    public long getRefreshTokenCountdown() {
        return this.refreshTokenCountdown;
    }

    public int getRiskCheck() {
        return this.riskCheck;
    }

    public int getRiskControl() {
        return this.riskControl;
    }

    public String getSendTlogUrl() {
        return this.sendTlogUrl;
    }

    /**
     * Clamps negatives: a stored -5 comes back as 0, while 20 stays 20.
     */
    public int getTlogCount() {
        return Math.max(this.tlogCount, 0);
    }

    public int getTrackEnabled() {
        return this.trackEnabled;
    }

    public String getTrackingioSwitch() {
        return this.trackingio_switch;
    }

    /**
     * Only the exact value 1 counts as open; 0, 2 or -1 all count as closed.
     */
    public boolean isAntiAddictionOpen() {
        return this.antiAddictionStatus == 1;
    }

    /**
     * Same rule as isAntiAddictionOpen, applied to trackEnabled.
     */
    public boolean isEchoTrackerEnabled() {
        return this.trackEnabled == 1;
    }

    public void setAliLogSwitch(int aliLogSwitch) {
        this.aliLogSwitch = aliLogSwitch;
    }

    public void setAntiAddictionReportPeriod(int antiAddictionReportPeriod) {
        this.antiAddictionReportPeriod = antiAddictionReportPeriod;
    }

    public void setAntiAddictionStatus(int antiAddictionStatus) {
        this.antiAddictionStatus = antiAddictionStatus;
    }

    @Deprecated
    public void setConversionTlogConfig(int conversionTlogConfig) {
    }

    public void setCurrencies(CurrencyDetail[] currencies) {
        this.currencies = currencies;
    }

    public void setData(List<NetCheck> netcheckList) {
        this.data = netcheckList;
    }

    public void setDeliver_retry_count(int deliver_retry_count) {
        this.deliver_retry_count = deliver_retry_count;
    }

    public void setDeliver_retry_round_times(int deliver_retry_round_times) {
        this.deliver_retry_round_times = deliver_retry_round_times;
    }

    public void setEmailverify(int emailverify) {
        this.emailverify = emailverify;
    }

    public void setGuestCharge(int guestCharge) {
        this.guestCharge = guestCharge;
    }

    public void setJiyanCheckApis(List<String> jiyanCheckApis) {
        this.jiyanCheckApis = jiyanCheckApis;
    }

    public void setJiyanRate(int jiyanRate) {
        this.jiyanRate = jiyanRate;
    }

    public void setLogSwitch(int logSwitch) {
        this.logSwitch = logSwitch;
    }

    public void setLoginLimitAge(LoginLimitAge loginLimitAge) {
        this.loginLimitAge = loginLimitAge;
    }

    public void setNetworkDiagnosis(NetworkMonitor[] networkDiagnosis) {
        this.networkDiagnosis = networkDiagnosis;
    }

    public void setNetworkMonitors(NetworkMonitor[] networkMonitors) {
        this.networkMonitors = networkMonitors;
    }

    public void setPayEnv(String payEnv) {
        this.payEnv = payEnv;
    }

    public void setQosTlog(int qosTlog) {
        this.qosTlog = qosTlog;
    }

    public void setRealname(int realname) {
        this.realname = realname;
    }

    public void setRefreshTokenCountdown(long refreshTokenCountdown) {
        this.refreshTokenCountdown = refreshTokenCountdown;
    }

    public void setRiskCheck(int riskCheck) {
        this.riskCheck = riskCheck;
    }

    public void setRiskControl(int riskControl) {
        this.riskControl = riskControl;
    }

    public void setSendTlogUrl(String sendTlogUrl) {
        this.sendTlogUrl = sendTlogUrl;
    }

    public void setTlogCount(int tlogCount) {
        this.tlogCount = tlogCount;
    }

    public void setTrackEnabled(int trackEnabled) {
        this.trackEnabled = trackEnabled;
    }

    public void setTrackingioSwitch(String trackingioSwitch) {
        this.trackingio_switch = trackingioSwitch;
    }

    /**
     * Returns false for any arguments, including none.
     */
    @Deprecated
    public static boolean enableConversionTlogConfig(int... configs) {
        return false;
    }
}
