/*
 * Fetches a JSON probing policy over HTTPS, caches it on disk per policy key, and turns it into
 * network probes. syncPolicy, called from the endless pullPolicy loop or from syncPolicyOnce,
 * passes the response to parsePolicy. parsePolicy applies geo, credentials, pull circle and
 * long-connection settings, then either runs a one-shot policy, deletes the cache, or builds a
 * BusinessPolicy that syncPolicy then persists. BusinessPolicy keeps the destinations that pass
 * the tag, location and device-hash sampling checks and groups their targets into
 * PolicyExecuteUnits keyed by interval; a due unit probes its targets on its own thread through
 * executeOneTask, which dispatches to Diagnosis by protocol. State lives in static fields and in
 * files under Utils.getStoragePath(); setUserTags and deletePolicy null mBusinessPolicy, so
 * getBusinessPolicy reparses the cached file on its next call.
 */
package com.alibaba.netspeed.network;

import android.os.Build;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Policy {
    private final static String TAG = "ns-policy";
    /**
     * Parsed periodic policy for the current policy key. Null means not loaded yet, and
     * getBusinessPolicy then rebuilds it from the cached file. Writes happen under the
     * Policy.class monitor, through synchronized static methods or an explicit block.
     */
    private static BusinessPolicy mBusinessPolicy;
    /**
     * Only getPolicy fills this, from the "/.policy" file; it stays null, and the file is reread
     * on each call, while that file is missing.
     */
    private static JSONObject mPolicy;
    /**
     * Read by tagFilter when a BusinessPolicy is built. While this is null or empty, every
     * destination that declares "tags" is dropped.
     */
    private static String[] mUserTags = null;
    /**
     * A null array is ignored and the old tags stay. Clearing mBusinessPolicy is needed because
     * tags are only checked while a BusinessPolicy is built; the next getBusinessPolicy reparses
     * the cached file against the new tags.
     */
    static synchronized void setUserTags(String[] tags) {
        if (null == tags) {
            return;
        }
        mUserTags = tags;
        mBusinessPolicy = null;
    }
    /**
     * Set by syncPolicyOnce after its first real attempt, whether or not that request succeeded.
     */
    private static boolean hadSyncPolicy = false;
    /**
     * Taken from the top-level "priority" field; true only for "business" in any letter case. It
     * keeps its old value when parsePolicy returns before reaching that step.
     */
    private static boolean mBusinessFirst;

    /**
     * The query carries the key, the cached policy version (0 when nothing is cached) and the
     * device and SDK ids. biz is appended whenever it is non-null: pullPolicy passes "", which
     * still adds an empty "&biz=", and syncPolicyOnce passes "inner".
     */
    public static void syncPolicy(final String policyKey, final String biz) {
        String getUrl = "https://" + getPolicyDomain() + "/policy?policyKey="+policyKey+"&policyVersion="+getPolicyVersion()
                +"&aliyunId="+Utils.getAliyunUid()+"&ipaAppId="+Utils.getIpaAppId()+ "&deviceId="+Utils.getDeviceId()
                +"&sdkVer="+Version.getVersion();
        if (biz != null) {
            getUrl += "&biz="+biz;
        }
        Log.i(TAG, "syncPolicy now");
        HttpURLConnection connection = null;
        try {
            // Stamped before connecting, so a failed or non-200 attempt still counts as a pull.
            // isPullPolicy then waits a full circle before the next try.
            mLastPolicyPullTime = System.currentTimeMillis();
            URL url = new URL(getUrl);
            connection = (HttpURLConnection) url.openConnection();
            // 10 s to connect and 20 s to read. A timeout throws and is only logged by the catch
            // below.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(20000);
            connection.setUseCaches(false);
            connection.connect();
            int code = connection.getResponseCode();
            Log.i(TAG, "syncPolicy code " + code);
            // Any other status is dropped, so the in-memory policy and the cached file stay as
            // they were.
            if (code == 200){
                InputStream inputStream = connection.getInputStream();
                byte[] buffer = new byte[10240];
                int len;
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                // Reads in 10 KB chunks until read returns -1 at end of stream.
                while((len = inputStream.read(buffer))>0) {
                    byteArrayOutputStream.write(buffer, 0, len);
                }
                inputStream.close();
                String returnValue = new String(byteArrayOutputStream.toByteArray(), "utf-8");//json数据
                // A body that is not valid JSON throws here. The catch only logs it, and nothing
                // is applied.
                JSONObject jsonObject = new JSONObject(returnValue);
                // parsePolicy applies its top-level side effects whatever it returns. It returns
                // true only for a periodic business policy, and only that kind is written to the
                // cache.
                if (parsePolicy(jsonObject)) {
                    //去除密码信息，不被缓存
                    jsonObject.remove("slsCred");
                    // Both credential objects have already been handed to Log by
                    // parsePolicy4SlsCred. Because the cached copy lacks them, reparsing the cache
                    // never calls Log.setSlsCred or setOverseaCred.
                    jsonObject.remove("slsCredSg");
                    storeBusinessPolicy(jsonObject);
                } else {
                    //针对老版本的策略更新
                    updateOldPolicy(jsonObject);
                }
            }
        } catch (Throwable t) {
            Log.e(TAG, "syncPolicy exception: " + t.getMessage());
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Handles responses that parsePolicy does not cache. It copies "geo" into the existing cache
     * file, but only when geo has both the country and the ISP keys and a cache file can be read;
     * otherwise nothing is written.
     */
    private static void updateOldPolicy(JSONObject jsonObject) {
        JSONObject geoJSON = jsonObject.optJSONObject("geo");
        if (null == geoJSON) {
            return;
        }
        if (!geoJSON.has("ip_country_en") || !geoJSON.has("ip_isp_en")) {
            return;
        }
        //更新缓存中的business policy的"geo"字段
        JSONObject businessPolicyJSON = getBusinessPolicyJSON();
        if (businessPolicyJSON == null) {
            return;
        }
        try {
            businessPolicyJSON.put("geo", geoJSON);
        } catch (JSONException e) {
            // Wrapped unchecked. On the syncPolicy path it reaches syncPolicy's Throwable catch
            // and is logged there.
            throw new RuntimeException(e);
        }
        storeBusinessPolicy(businessPolicyJSON);
    }

    /**
     * Runs at most one successful-or-failed sync per process. It is skipped while
     * Diagnosis.auxiliaryPolicy() is false or no policy key is set, and in those cases the flag
     * stays false, so a later call can still sync.
     */
    static void syncPolicyOnce() {
        if (!Diagnosis.auxiliaryPolicy()) {
            Log.w(TAG, "auxiliary turn off");
            return;
        }
        if (hadSyncPolicy){
            return;
        }
        final String policyKey = Crypto.getPolicyKey();
        if (Utils.isEmpty(policyKey)) {
            return;
        }
        syncPolicy(policyKey, "inner");
        // syncPolicy catches every Throwable, so the flag is set even when the request failed.
        hadSyncPolicy = true;
    }

    /**
     * The file name ends with the policy key, the same path that getBusinessPolicy,
     * getBusinessPolicyJSON and deletePolicy use. A different key therefore selects a different
     * cache file.
     */
    private static void storeBusinessPolicy(JSONObject policyJSON) {
        final String policyKey = Crypto.getPolicyKey();
        final String businessPolicyFilePath = Utils.getStoragePath() + "/.business_policy_" + policyKey;
        Utils.storeJsonObject(policyJSON, businessPolicyFilePath);
    }

    /**
     * Geo, credentials, circle and top-level long-connection hosts are applied before "action" is
     * checked, so they take effect even for none, once and delete responses. Any Throwable is
     * printed and turned into false.
     */
    static boolean parsePolicy(JSONObject policy) {
        try {
            parsePolicyGeo(policy);

            parsePolicy4SlsCred(policy);

            parsePolicyCircle(policy);

            parsePolicyLongConnectionHosts(policy);

            // A missing "action" is treated like "none": nothing is scheduled or cached.
            String action = policy.optString("action", null);
            if (action == null || action.equalsIgnoreCase("none")) {
                return false;
            } else if (action.equalsIgnoreCase("once")) {
                //once模式下不缓存
                JSONObject policyJSON = policy.optJSONObject("policy");
                // In once mode the object under "policy" goes straight to BusinessPolicy, one
                // level shallower than the periodic path below, and runs immediately without
                // caching.
                executeOncePolicy(policyJSON);
                return false;
            } else if (action.equalsIgnoreCase("delete") || action.equalsIgnoreCase("stop") || action.equalsIgnoreCase("frozen")) {
                // "delete", "stop" and "frozen" all remove the cached file and the in-memory
                // policy; only "frozen" also calls the native setAppFrozen.
                deletePolicy();
                if (action.equalsIgnoreCase("frozen")) {
                    setAppFrozen();
                }
                return false;
            }

            // The periodic layout is policy.policy.policy. This middle level carries the sls
            // settings and the nested longConnection.
            JSONObject businessPolicy = policy.optJSONObject("policy");
            if (businessPolicy == null) {
                return false;
            }

            parsePolicy4Sls(businessPolicy);

            // Runs after parsePolicyLongConnectionHosts, so any field the nested longConnection
            // omits falls back to the top-level values just stored.
            parsePolicyLongConnection(businessPolicy);

            final JSONObject policyJSON = businessPolicy.optJSONObject("policy");
            if (policyJSON == null) {
                return false;
            }
            // Only an explicit false rejects the policy; a missing "periodicity" key is accepted.
            if (policyJSON.has("periodicity")) {
                boolean per = policyJSON.optBoolean("periodicity");
                if (per == false) {
                    Log.e(TAG, "the policy not once and not periodicity, check policy config");
                    return false;
                }
            }
            String priority = policy.optString("priority", null);
            if (null == priority) {
                mBusinessFirst = false;
            } else {
                mBusinessFirst = priority.equalsIgnoreCase("business");
            }
            // Same monitor as the synchronized static getBusinessPolicy and setUserTags, which
            // also write this field.
            synchronized (Policy.class) {
                mBusinessPolicy = new BusinessPolicy(policyJSON);
            }
            return true;
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return false;
    }

    private static void executeOncePolicy(JSONObject policy) {
        if (null == policy) {
            return;
        }
        BusinessPolicy businessPolicy = new BusinessPolicy(policy);
        executeBusinessPolicy(businessPolicy);
    }

    /**
     * Reads the top-level "longConnection" and overwrites the shared globals. Hosts are joined
     * with commas, for example ["a","b"] becomes "a,b"; a missing hosts array gives "". A
     * non-empty "hostsOversea" replaces them when Utils.isOversea() is true. Nothing is sent to
     * native code here, and any error is swallowed.
     */
    private static void parsePolicyLongConnectionHosts(JSONObject policy) {
        try {
            JSONObject lc = policy.optJSONObject("longConnection");
            if (null == lc) {
                return;
            }
            JSONArray hosts = null;
            JSONArray hostsOv = lc.optJSONArray("hosts");
            hosts = hostsOv;
            hostsOv = lc.optJSONArray("hostsOversea");
            if (null != hostsOv) {
                if (hostsOv.length() > 0) {
                    if (Utils.isOversea()) {
                        hosts = hostsOv;
                        Log.i(TAG, "switch lc config to oversea");
                    }
                }

            }
            String hostString = null;
            if (null != hosts) {
                StringBuilder hostInfo = new StringBuilder();
                for (int i=0; i<hosts.length(); i++) {
                    hostInfo.append(hosts.getString(i));
                    if (i != hosts.length()-1) {
                        hostInfo.append(",");
                    }
                }
                hostString = hostInfo.toString();
                gLongConnectionHosts = hostString;
            } else {
                gLongConnectionHosts = "";
            }


            // These defaults equal the field initializers, so a longConnection object without
            // these keys resets the globals to 10443, 15000 and 5000.
            gLongConnectionPort = lc.optInt("port", 10443);
            gLongConnectionKaInterval = lc.optInt("kaInterval", 15000);
            gLongConnectionTimeout = lc.optInt("timeout", 5000);
        } catch (Throwable ignored) {

        }
    }

    /**
     * Reads the nested "longConnection" of the business policy and is the only caller of
     * setLongConnectionConfig. "enable" defaults to false. Missing port, interval and timeout fall
     * back to the globals, and a missing or empty hosts array keeps the global host string.
     * excludeInterval is always passed as -1.
     */
    private static void parsePolicyLongConnection(JSONObject policy) {
        try {
            JSONObject lc = policy.optJSONObject("longConnection");
            if (null == lc) {
                return;
            }
            boolean bon = lc.optBoolean("enable", false);
            int p = lc.optInt("port", gLongConnectionPort);
            int interval = lc.optInt("kaInterval", gLongConnectionKaInterval);
            int timeout = lc.optInt("timeout", gLongConnectionTimeout);
            long excludeInterval = -1;
            String hostString = gLongConnectionHosts;

            JSONArray hosts = lc.optJSONArray("hosts");
            JSONArray hostsOv = lc.optJSONArray("hostsOversea");
            if (null != hostsOv) {
                if (hostsOv.length() > 0) {
                    if (Utils.isOversea()) {
                        hosts = hostsOv;
                        Log.i(TAG, "switch lc config to oversea");
                    }
                }
            }
            if (null != hosts) {
                if (hosts.length() > 0) {
                    StringBuilder hostInfo = new StringBuilder();
                    for (int i=0; i<hosts.length(); i++) {
                        hostInfo.append(hosts.getString(i));
                        if (i != hosts.length()-1) {
                            hostInfo.append(",");
                        }
                    }
                    hostString = hostInfo.toString();
                }
            }

            // The boolean goes to native code as 1 or 0.
            setLongConnectionConfig(bon?1:0, hostString, p, interval, timeout, excludeInterval);
        } catch (Throwable ignored) {

        }
    }

    /**
     * Geo is handed to the Channel delegate under "default" and to Utils; the country id stored
     * here is what policyFilter compares siteId with when the user has no site id.
     */
    private static void parsePolicyGeo(JSONObject policy) {
        JSONObject policyGeo = policy.optJSONObject("geo");
        if (policyGeo == null) {
            return;
        }
        Channel.ConnectivityManagerDelegate.setIpInfoWithCode("default", policyGeo);
        Utils.setPolicyGeo(policyGeo);

        String countryId = policyGeo.optString("ip_country_id");
        if (null == countryId) {
            return;
        }
        Utils.setCountryId(countryId);
    }

    /**
     * Each credential object is applied on its own, so a response with only "slsCredSg" updates
     * only the second one.
     */
    private static void parsePolicy4SlsCred(JSONObject policy) {
        if (null==policy) {
            return;
        }
        JSONObject slsCred = policy.optJSONObject("slsCred");//cn
        if (slsCred != null) {
            Log.setSlsCred(slsCred);
        }
        JSONObject overseaSlsCred = policy.optJSONObject("slsCredSg");//oversea
        if (overseaSlsCred != null) {
            Log.setOverseaCred(overseaSlsCred);
        }
    }

    /**
     * Each triple is applied only when all three strings are non-empty; a partly filled triple is
     * ignored and Log keeps its old values.
     */
    private static
    void parsePolicy4Sls(JSONObject policy) {
        if (null == policy) {
            return;
        }
        String endpoint = policy.optString("slsEndpoint");
        String project = policy.optString("slsProject");
        String logstore = policy.optString("slsLogstore");
        if (!Utils.isEmpty(endpoint) && !Utils.isEmpty(project) && !Utils.isEmpty(logstore)) {
            Log.setSlsInfo(endpoint, project, logstore);
        }

        String overseaEndpoint = policy.optString("slsOverseaEndpoint");
        String overseaProject = policy.optString("slsOverseaProject");
        String overSeaLogstore = policy.optString("slsOverseaLogstore");
        if (!Utils.isEmpty(overseaEndpoint) && !Utils.isEmpty(overseaProject) && !Utils.isEmpty(overSeaLogstore)) {
            Log.setOverseaSlsInfo(overseaEndpoint, overseaProject, overSeaLogstore);
        }
    }

    /**
     * May trigger a lazy load of the cached file through getBusinessPolicy, and returns 0 when
     * there is no key, no cache, or no parsable periodic policy.
     */
    private static int getPolicyVersion() {
        BusinessPolicy businessPolicy = getBusinessPolicy();
        if (null == businessPolicy) {
            return 0;
        } else {
            return businessPolicy.version;
        }
    }

    /**
     * Reflects the last parsePolicy call that reached the priority step, including one made while
     * reloading the cache.
     */
    static boolean isBusinessFirst() {
        return mBusinessFirst;
    }

    private static native void setAppFrozen();

    public static native int appValid();
    private static native
    void updateSlsAkSk(String akid, String akkey);

    private static native
    void setLongConnectionConfig(int enable, String gLongConnectionHosts, int port, int gLongConnectionKaInterval, int gLongConnectionTimeout, long excludeInterval);

    /**
     * Zero makes isPullPolicy true on its next check (as long as Utils.isExNetInfoEnable() holds),
     * so pullPolicy syncs within about 60 s.
     */
    static void resetPolicyPullTime() {
        mLastPolicyPullTime = 0;
    }

    /**
     * Seconds between policy pulls, 600 by default. A "circle" in any parsed policy changes it,
     * including one reread from the cache.
     */
    static int mCircle = 600;

    private static void parsePolicyCircle(JSONObject policy) {
        if (null == policy) {
            return;
        }
        // optInt falls back to the current value when "circle" is present but not a number.
        if (policy.has("circle")) {
            mCircle = policy.optInt("circle", mCircle);
        }
    }

    /**
     * For example, a last pull at 1,000,000 ms with circle 600 becomes due once now exceeds
     * 1,600,000 ms.
     */
    private static boolean isPullPolicy() {
        boolean flag = Utils.isExNetInfoEnable();
        if (!flag) {
            return false;
        }
        long now = System.currentTimeMillis();
        return (now > mLastPolicyPullTime + mCircle*1000);
    }

    /**
     * Blocks the calling thread forever. It checks every 60 s whether a pull is due, and errors or
     * interrupts are only logged before the loop continues.
     */
    public static void pullPolicy() {
        while (true) {
            try {
                if (isPullPolicy()) {
                    final String policyKey = Crypto.getPolicyKey();
                    if (!Utils.isEmpty(policyKey)) {
                        syncPolicy(policyKey, "");
                    }
                }
            } catch (Throwable e) {
                Log.e(TAG, "" + e.getMessage());
            }
            try {
                Thread.sleep(60*1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Not synchronized. Only a non-null read is kept, so a missing file is reread on every call.
     */
    static JSONObject getPolicy() {
        if (mPolicy == null) {
            final String policyFilePath = Utils.getStoragePath() + "/.policy";
            JSONObject cache = Utils.readJsonObject(policyFilePath);
            if (cache != null) {
                mPolicy = cache;
            }
        }
        return mPolicy;
    }

    /**
     * Loads lazily from the cache file when nothing is parsed. mBusinessPolicy is set only if the
     * cached JSON takes the periodic path; otherwise it stays null and the file is read again on
     * the next call. Reparsing also reapplies geo, circle and long-connection settings from the
     * cache.
     */
    static synchronized BusinessPolicy getBusinessPolicy() {
        if (mBusinessPolicy == null) {
            final String policyKey = Crypto.getPolicyKey();
            if (policyKey == null || policyKey.equalsIgnoreCase("")) {
                return null;
            }
            String businessPolicyFilePath = Utils.getStoragePath() + "/.business_policy_" + policyKey;
            JSONObject business = Utils.readJsonObject(businessPolicyFilePath);
            if (null != business) {
                parsePolicy(business);
            }
        }
        return mBusinessPolicy;
    }

    /**
     * Reads the cache file fresh on each call, with no parsing or filtering, and returns null when
     * no key is set or the file cannot be read.
     */
    static JSONObject getBusinessPolicyJSON() {
        String policyKey = Crypto.getPolicyKey();
        if (policyKey == null || policyKey.equalsIgnoreCase("")) {
            return null;
        }
        String businessPolicyFilePath = Utils.getStoragePath() + "/.business_policy_" + policyKey;
        JSONObject ret = Utils.readJsonObject(businessPolicyFilePath);
        return ret;
    }

    /**
     * Override set through setPoilicyDomain; while it is empty, getPolicyDomain builds the default
     * from the three parts below.
     */
    private static String policyDomain = "";
    private static String policyDomainDefaultPart1 = "er.ns.a";
    private static String policyDomainDefaultPart2 = "liyu";
    private static String policyDomainDefaultPart3 = "ncs.com";
    static String getPolicyDomain() {
        if (policyDomain != null && !policyDomain.equalsIgnoreCase("")) {
            return policyDomain;
        }
        return policyDomainDefaultPart1+policyDomainDefaultPart2+policyDomainDefaultPart3;
    }

    /**
     * Null or empty input is ignored, so once an override is set it cannot be cleared back to the
     * default through this method.
     */
    static void setPoilicyDomain(String domain) {
        if (domain != null && !domain.equalsIgnoreCase("")) {
            policyDomain = domain;
        }
    }

    /**
     * Removes the cache file for the current key and drops the parsed policy; the next
     * getBusinessPolicy finds no file and returns null.
     */
    static void deletePolicy() {
        String policyKey = Crypto.getPolicyKey();
        String businessPolicyFilePath = Utils.getStoragePath() + "/.business_policy_" + policyKey;
        Utils.deleteFile(businessPolicyFilePath);
        mBusinessPolicy = null;
    }

    /**
     * Wall-clock milliseconds of the last pull attempt. It is set at the start of syncPolicy, and
     * 0 makes a pull due at once.
     */
    static long mLastPolicyPullTime = 0;

    /**
     * Written by parsePolicyLongConnectionHosts and used by parsePolicyLongConnection as fallbacks
     * for fields the nested object leaves out.
     */
    private static String gLongConnectionHosts = "";
    private static int gLongConnectionPort = 10443;
    private static int gLongConnectionKaInterval = 15000;
    private static int gLongConnectionTimeout = 5000;

    /**
     * One protocol entry from a destination's "target" array. items holds its comma-separated
     * hosts, and each run picks one at random; the packet and report settings are copied from its
     * Destination.
     */
    private static class Target {
        ArrayList<String> items = new ArrayList<>();
        String protocol;
        int prefer;
        public boolean multiPort;
        int packetNum;
        int packetSize;
        int packetTimeout;
        public int packetInterval;
        String reportType;
        String ipaAid;
        public boolean enableCallback;
        public String policyContext;
    }

    /**
     * One element of the policy's "destination" array. The constructor fills the defaults (ratio
     * 10, interval 600 s, 10 packets of 16 bytes, 2000 ms timeout, 200 ms spacing, multiPort true)
     * and splits "target" into Targets.
     */
    private static class Destination {
        String siteId;
        String province;
        String city;
        String isp;
        String osType;
        int ratio;
        int interval;
        boolean intervalPersistent;
        public boolean multiPort;
        int packetNum;
        int packetSize;
        int packetTimeout;
        public int packetInterval;
        String reportType;
        String ipaAid;
        ArrayList<Target> targets = new ArrayList<>();
        int prefer;

        public Destination(JSONObject destJson) {
            siteId = destJson.optString("siteId");
            province = destJson.optString("province");
            city = destJson.optString("city");
            isp = destJson.optString("isp");
            osType = destJson.optString("osType");
            ratio = destJson.optInt("ratio", 10);
            interval = destJson.optInt("interval", 600);
            intervalPersistent = destJson.optBoolean("intervalPersistent", false);
            packetNum = destJson.optInt("packetNum", 10);
            packetSize = destJson.optInt("packetSize", 16);
            packetTimeout = destJson.optInt("packetTimeout", 2000);
            packetInterval = destJson.optInt("packetInterval", 200);
            multiPort = destJson.optBoolean("multiPort", true);
            boolean policyCallback = destJson.optBoolean("enablePolicyCallback", false);
            String policyContext = destJson.optString("policyContext", null);
            ipaAid = destJson.optString("ipaAid");
            reportType = destJson.optString("reportType");
            // "preferV6" in any case maps to 1, "onlyV4" to 2 and "onlyV6" to 3; an unknown string
            // matches no case and leaves the field at 0, the same as "preferV4".
            String preferStr = destJson.optString("prefer", "preferV4");
            switch (preferStr.toLowerCase()) {
                case "preferv4":
                    prefer = 0;
                    break;
                case "preferv6":
                    prefer = 1;
                    break;
                case "onlyv4":
                    prefer = 2;
                    break;
                case "onlyv6":
                    prefer = 3;
                    break;
            }

            // Without a "target" array the destination has no targets, and BusinessPolicy and
            // detectWithTagInner skip it.
            JSONArray array = destJson.optJSONArray("target");
            if (array == null) {
                return;
            }
            try {
                for (int i = 0; i < array.length(); i++) {
                    String target = array.getString(i);
                    String[] tmp = target.split("://");
                    if (tmp.length < 2) {
                        Log.e(TAG, "parse destination failed, target: " + target);
                        continue;
                    }
                    String protocol = tmp[0];
                    String suffix = tmp[1];
                    if (tmp[0].startsWith("http")) {
                        protocol = "http";
                        suffix = target;
                    }
                    // Each comma-separated piece becomes one item; executeOneTask later parses
                    // every item according to the protocol.
                    String hostnames[] = suffix.split(",");

                    Target t = new Target();
                    t.multiPort = multiPort;
                    t.protocol = protocol;
                    t.prefer = prefer;
                    t.ipaAid = ipaAid;
                    t.reportType = reportType;
                    t.packetNum = packetNum;
                    t.packetInterval = packetInterval;
                    t.packetSize = packetSize;
                    t.packetTimeout = packetTimeout;
                    t.policyContext = policyContext;
                    t.enableCallback = policyCallback;
                    for (String item : hostnames) {
                        t.items.add(item);
                    }
                    if (t.items.size() > 0) {
                        targets.add(t);
                    }
                }
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Built from the innermost policy object, by parsePolicy for periodic policies and by
     * executeOncePolicy for one-shot ones. Its executeMap holds one PolicyExecuteUnit per distinct
     * interval key.
     */
    static class BusinessPolicy {
        public ArrayList<Destination> destinations = new ArrayList<>();
        public ArrayList<String> whiteList = new ArrayList<>();
        public String traceId;
        private Map<String, PolicyExecuteUnit> executeMap = new HashMap<>();
        public boolean switcher;
        public boolean periodicity;
        public int version;

        public BusinessPolicy(JSONObject policyJSON) {
            // Defaults to "on". Any other value disables the policy and leaves destinations empty,
            // so executeBusinessPolicy does nothing.
            String sw = policyJSON.optString("switcher", "on");
            switcher = sw.equalsIgnoreCase("on");
            periodicity = policyJSON.optBoolean("periodicity", false);
            version = policyJSON.optInt("version", 0);
            if (!switcher) {
                return;
            }
            traceId = policyJSON.optString("traceId", null);

            try {
                // Device sampling: the absolute hashCode of the device id modulo 1000 gives a
                // bucket from 0 to 999, compared against each destination's ratio below.
                boolean inWhiteList = false;
                String deviceId = Utils.getDeviceId();
                int hashCode = deviceId.hashCode();
                if (hashCode < 0) {
                    hashCode = -hashCode;
                }
                int random = hashCode % 1000;
                JSONArray whiteList = policyJSON.optJSONArray("whitelist");
                if (whiteList != null) {
                    for (int i = 0; i < whiteList.length(); i++) {
                        // Every listed id is kept in whiteList; inWhiteList turns true when one
                        // equals this device id exactly.
                        String did = whiteList.getString(i);
                        if (did.equals(deviceId)) {
                            inWhiteList = true;
                        }
                        this.whiteList.add(did);
                    }
                }
                JSONArray array = policyJSON.optJSONArray("destination");
                if (array == null) {
                    return;
                }
                for (int i = 0; i < array.length(); i++) {
                    JSONObject destJson = array.getJSONObject(i);
                    // Tag matching runs first, then site, province, city, ISP and OS matching; a
                    // destination failing either is dropped before sampling.
                    if (!tagFilter(destJson)) {
                        continue;
                    }
                    if (!policyFilter(destJson)) {
                        continue;
                    }
                    int ratio = destJson.optInt("ratio", 10);
                    String ipaAid = destJson.optString("ipaAid");
                    String reportType = destJson.optString("reportType");
                    // For "system" reports on KITKAT or later, the bucket is recomputed from a
                    // SHA-256 digest of the device id, and a bucket above ratio is rejected here
                    // before the whitelist is consulted.
                    if (null != reportType && reportType.equalsIgnoreCase("system")) {
                        try {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                MessageDigest messageDigest = MessageDigest.getInstance("SHA-256");
                                byte[] digestResult = messageDigest.digest(deviceId.getBytes(StandardCharsets.UTF_8));
                                int remainder = Arrays.hashCode(digestResult);
                                if (remainder < 0) {
                                    remainder = -remainder;
                                }
                                random = remainder % 1000;
                            }
                        } catch (NoSuchAlgorithmException e) {
                            throw new RuntimeException(e);
                        }

                        if (random > ratio) {
                            continue;
                        }
                    }
                    // With ratio 10, a bucket of 7 is kept, while a bucket of 456 is kept only for
                    // a whitelisted device.
                    if (inWhiteList || random <= ratio) {
                        Destination destination = new Destination(destJson);
                        if (destination.targets.size() > 0) {
                            destinations.add(destination);
                            // Units are grouped by interval, with a "_persistent" suffix when
                            // intervalPersistent is set. Two destinations with interval 600 share
                            // the key "600" and their targets are merged into one unit.
                            String key = "" + destination.interval;
                            if (destination.intervalPersistent) {
                                key += "_persistent";
                            }
                            if (!executeMap.containsKey(key)) {
                                PolicyExecuteUnit pp = new PolicyExecuteUnit(destination);
                                pp.traceId = traceId;
                                executeMap.put(key, pp);
                            } else {
                                PolicyExecuteUnit pp = executeMap.get(key);
                                pp.addList(destination.targets);
                            }
                        }
                    }
                }
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        }

        /**
         * Returns false on the first mismatch. siteId "public" or missing matches everywhere;
         * otherwise it must equal the user's site id, or the country id from parsePolicyGeo when
         * no site id is set.
         */
        private static boolean policyFilter(JSONObject destJson) {
            // countryId: 策略返回的countryId
            {
                String siteId = destJson.optString("siteId", "public");
                String userSiteId = Utils.getSiteId();
                if (!siteId.equalsIgnoreCase("public")) {
                    if (userSiteId == null || userSiteId.equalsIgnoreCase("")) {
                        if (!siteId.equalsIgnoreCase(Utils.getCountryId())) {
                            Log.i(TAG, "policyFilter siteId: "+siteId+", countryId: "+Utils.getCountryId());
                            return false;
                        }
                    } else {
                        if (!userSiteId.equalsIgnoreCase(siteId)) {
                            Log.i(TAG, "policyFilter siteId: "+siteId+", userSiteId: "+userSiteId);
                            return false;
                        }
                    }
                }
                // Province, city and ISP lists each pass when empty or missing; when present, the
                // user's value must be one of them.
                JSONArray provinceList = destJson.optJSONArray("provinceList");
                String userProvince = Utils.getProvinceEn();
                if (!compare(provinceList, userProvince)) {
                    Log.i(TAG, "policyFilter province userProvince: "+userProvince);
                    return false;
                }
                JSONArray cityList = destJson.optJSONArray("cityList");
                String userCity = Utils.getCityEn();
                if (!compare(cityList, userCity)) {
                    Log.i(TAG, "policyFilter city userCity: "+userCity);
                    return false;
                }
                JSONArray ispList = destJson.optJSONArray("ispList");
                String userIsp = Utils.getIspEn();
                if (!compare(ispList, userIsp)) {
                    Log.i(TAG, "policyFilter isp userIsp: "+userIsp);
                    return false;
                }
                // A non-empty osType must be "Android" in any letter case.
                String osType = destJson.optString("osType", null);
                String userOSType = "Android";
                if (null != osType && !osType.equalsIgnoreCase("") ) {
                    if (!userOSType.equalsIgnoreCase(osType)) {
                        Log.i(TAG, "policyFilter osType policyOsType vs userOsType: "+osType+" vs "+userOSType);
                        return false;
                    }
                }
                return true;
            }
        }


        /**
         * An empty or missing list matches anything. A non-empty list never matches an empty user
         * value; otherwise the match ignores letter case.
         */
        private static boolean compare(JSONArray array, String value) {
            if (array == null || array.length() <= 0) {
                return true;
            }
            if (value == null || value.equalsIgnoreCase("")) {
                return false;
            }
            boolean result = false;
            for (int i = 0; i < array.length(); i++) {
                String obj = array.optString(i, "");
                Log.i(TAG, "compare policy: "+obj+", user: "+value);
                if (obj.equalsIgnoreCase(value)) {
                    result = true;
                    break;
                }
            }
            if (!result) {
                return false;
            }
            return true;
        }

        /**
         * Destinations without tags pass. A tagged destination needs at least one of its tags to
         * equal a user tag, ignoring case; for example, tags ["a","b"] with user tags ["B"] pass.
         */
        private static boolean tagFilter(JSONObject destJson) {
            {
                JSONArray tags = destJson.optJSONArray("tags");
                if (tags == null || tags.length() <= 0) {
                    return true;
                }
                if (mUserTags == null || mUserTags.length == 0) {
                    Log.i(TAG, "tagFilter: user has none tags");
                    return false;
                }
                boolean result = false;
                for (int i = 0; i < tags.length(); i++) {
                    String obj = tags.optString(i);
                    for (String userTag : mUserTags) {
                        if (obj.equalsIgnoreCase(userTag)) {
                            result = true;
                            break;
                        }
                    }
                    if (result) {
                        break;
                    }
                }
                if (!result) {
                    String tags1 = String.join(",", mUserTags);
                    Log.i(TAG, "tagFilter: user tags "+tags1+" not match policy tags");
                    return false;
                }
                return true;
            }
        }
    }

    /**
     * Asks every unit to run. Each unit checks its own interval and running flag, so calling this
     * often only starts the units that are due. HashMap iteration order is unspecified.
     */
    public static void executeBusinessPolicy(BusinessPolicy businessPolicy) {
        if (!businessPolicy.switcher) {
            return;
        }
        if (businessPolicy.destinations.size() <= 0) {
            return;
        }
        for (String key : businessPolicy.executeMap.keySet()) {
            PolicyExecuteUnit peu = businessPolicy.executeMap.get(key);
            peu.execute();
        }
    }

    /**
     * Runs a merged, shuffled list of Targets no more often than once per interval seconds,
     * spreading the probes over a background thread.
     */
    private static class PolicyExecuteUnit {
        ArrayList<Target> list = new ArrayList<>();
        int interval;
        boolean intervalPersistent;

        /**
         * lastExecuteTime is in wall-clock ms; executing blocks overlapping runs and is cleared by
         * the worker thread when its loop ends.
         */
        long lastExecuteTime;
        boolean executing;
        String traceId;

        public PolicyExecuteUnit(Destination destination) {
            this.interval = destination.interval;
            this.intervalPersistent = destination.intervalPersistent;
            // A persistent unit restores its last run time from the persistent config under
            // "<ipaAppId>_<interval>", so its interval survives restarts; a non-persistent one
            // starts at 0 and runs on its first execute.
            if (this.intervalPersistent) {
                String key = Utils.getIpaAppId()+"_"+this.interval;
                lastExecuteTime = getLastPolicyExecuteTime(key);
                Log.i(TAG, "PolicyExecuteUnit init lastExecuteTime "+lastExecuteTime);
            } else {
                this.lastExecuteTime = 0;
            }

            this.executing = false;

            list.addAll(destination.targets);
            shuffleList();
        }

        /**
         * Performs len swaps of two random positions each, so the probe order differs between
         * units and between merges.
         */
        private void shuffleList() {
            int len = this.list.size();
            Random random = new Random();
            for (int i=0; i<len; i++) {
                int m = random.nextInt(len);
                int n = random.nextInt(len);
                Target tmp = this.list.get(m);
                this.list.set(m, this.list.get(n));
                this.list.set(n, tmp);
            }
        }

        /**
         * Used when another destination shares this unit's key; the merged list is reshuffled.
         */
        public void addList(ArrayList<Target> list1) {
            if (null == list1) {
                return;
            }
            if (list1.size() == 0) {
                return;
            }
            this.list.addAll(list1);
            shuffleList();
        }

        /**
         * Synchronized so concurrent callers cannot both pass the due and running checks and start
         * two threads.
         */
        public synchronized void execute() {
            long now = System.currentTimeMillis();
            // If the clock moved backwards, the stamp is reset to now, which makes the unit wait a
            // full interval.
            if (now < this.lastExecuteTime) {
                this.lastExecuteTime = now;
            }
            // For example, last run at 1,000,000 ms with interval 600 gives 1,600,000 ms; any call
            // before that returns.
            long nexExecuteTime = this.lastExecuteTime +this.interval*1000;

            if (now < nexExecuteTime) {
                return;
            }

            if (this.executing) {
                return;
            }
            this.executing = true;

            // Stamped before the thread starts, so a long probe run does not push the next run
            // back.
            this.lastExecuteTime = now;

            if (this.intervalPersistent) {
                String key = Utils.getIpaAppId()+"_"+this.interval;
                saveLastPolicyExecuteTime(key, this.lastExecuteTime);
            }
            if (null != this.traceId && !this.traceId.equalsIgnoreCase("")) {
                Log.i(TAG, "run once policy execute unit: "+this.interval+", traceId: "+this.traceId);
            } else {
                Log.i(TAG, "run policy execute unit: "+this.interval+" with "+(this.intervalPersistent?"persistent":""));
            }

            new Thread( new Runnable() {
                @Override
                public void run() {
                    // Spreads the targets over the interval, clamped to 0.5 to 10 s. For example,
                    // 600 s with 4 targets gives 150,000 ms, clamped to 10,000; 600 s with 2000
                    // targets gives 300, raised to 500. The list has at least one target, because
                    // units are only built from destinations with targets.
                    int doInterval = (PolicyExecuteUnit.this.interval*1000)/PolicyExecuteUnit.this.list.size();
                    if (doInterval < 500) {
                        doInterval = 500;
                    }
                    if (doInterval > 10000) {
                        doInterval = 10000;
                    }
                    for (int i=0; i<PolicyExecuteUnit.this.list.size(); i++) {
                        Target target = PolicyExecuteUnit.this.list.get(i);
                        try {
                            // One host is picked at random when a target has several items.
                            String hostname = target.items.get(0);
                            if (target.items.size() > 1) {
                                Random random = new Random();
                                int no = random.nextInt(target.items.size());
                                hostname = target.items.get(no);
                            }
                            if (null != PolicyExecuteUnit.this.traceId && !PolicyExecuteUnit.this.traceId.equalsIgnoreCase("")) {
                                Log.i(TAG, "start detect "+hostname+"(at "+i+") by protool "+target.protocol + " with interval "+doInterval+" with traceId: "+PolicyExecuteUnit.this.traceId);
                            } else {
                                Log.i(TAG, "start detect "+hostname+"(at "+i+") by protool "+target.protocol + " with interval "+doInterval);
                            }
                            JSONObject context = null;
                            // A context is built only when both ipaAid and reportType "system" are
                            // set; otherwise the probe gets null.
                            if (target.ipaAid != null && !target.ipaAid.equalsIgnoreCase("") && null != target.reportType && target.reportType.equalsIgnoreCase("system")) {
                                context = new JSONObject();
                                context.put("ipaAid", target.ipaAid);
                                context.put("reportType", target.reportType);
                            }
                            // A Throwable from parsing or starting one target is caught per
                            // target, so the loop goes on, but that target's sleep is skipped.
                            executeOneTask(target.protocol, hostname, PolicyExecuteUnit.this.traceId,
                                    target.prefer, target.multiPort, target.packetNum, target.packetInterval, target.packetSize, target.packetTimeout, target.enableCallback, target.policyContext, context, null);
                            Thread.sleep(doInterval);
                        } catch (Throwable throwable) {
                            throwable.printStackTrace();
                        }
                    }
                    PolicyExecuteUnit.this.executing = false;
                }
            }).start();
        }
    }

    /**
     * Parses target according to protocol and starts one Diagnosis probe. A non-empty traceId
     * becomes the taskId and switches src from "policy" to "oncePolicy". Parsing errors are not
     * caught here and reach the caller.
     */
    static void executeOneTask(String protocol, String target, String traceId, int prefer, boolean multiple, int packetNum, int packetInterval, int packetSize, int packetTimeOut, boolean policyCallback, String policyContext, Object useContext, DetectCallback callback) {
        switch (protocol.toLowerCase()) {
            case "tcp":
            case "tcpping": {
                String hostname;
                String payload = "";
                int port;
                // Bracketed IPv6 form: "[::1]:443|abc" splits on "[" and "]:" into "", "::1" and
                // "443|abc", giving host ::1, port 443 and payload "abc"; fewer than three parts
                // returns silently.
                if (target.startsWith("[")) {
                    String[] s = target.split("\\[|\\]\\:");
                    if (s.length < 3) {
                        return;
                    }
                    hostname = s[1];
                    String[] s1 = s[2].split("\\|");
                    port = Integer.parseInt(s1[0]);
                    if (s1.length > 1) {
                        payload = s1[1];
                    }
                } else {
                    // Plain form: "host:80|x" gives host, port 80 and payload "x". Without a ':'
                    // s[1] throws ArrayIndexOutOfBoundsException, and a non-numeric port throws
                    // NumberFormatException.
                    String[] s = target.split(":");
                    hostname = s[0];
                    String[] s1 = s[1].split("\\|");
                    port = Integer.parseInt(s1[0]);
                    if (s1.length > 1) {
                        payload = s1[1];
                    }
                }

                TcpPingConfig config = new TcpPingConfig(null, hostname, port, packetNum, packetTimeOut, callback, useContext);
                config.prefer = prefer;
                config.src = "policy";
                config.interval = packetInterval;
                config.setPayload(payload);
                config.enablePolicyCallback = policyCallback;
                config.policyContext = policyContext;
                if (traceId != null && !traceId.equalsIgnoreCase("")) {
                    config.taskId = traceId;
                    config.src = "oncePolicy";
                }
                config.setMultiplePortsDetect(multiple);
                Diagnosis.startTcpPing(config);
            }
            break;
            case "quic":
            case "udp":{
                String hostname;
                String payload = "";
                int port;
                if (target.startsWith("[")) {
                    String[] s = target.split("\\[|\\]\\:");
                    if (s.length < 3) {
                        return;
                    }
                    hostname = s[1];
                    String[] s1 = s[2].split("\\|");
                    port = Integer.parseInt(s1[0]);
                    // The "|payload" suffix is used only for udp; quic drops it.
                    if (protocol.toLowerCase().equalsIgnoreCase("udp")) {
                        if (s1.length > 1) {
                            payload = s1[1];
                        }
                    }
                } else {
                    String[] s = target.split(":");
                    hostname = s[0];
                    String[] s1 = s[1].split("\\|");
                    port = Integer.parseInt(s1[0]);
                    if (protocol.toLowerCase().equalsIgnoreCase("udp")) {
                        if (s1.length > 1) {
                            payload = s1[1];
                        }
                    }
                }

                // Only "udp" and "quic" reach this case, so one of the two branches always sets
                // config.
                DetectConfig config = null;
                if (protocol.equalsIgnoreCase("udp")) {
                    config = new UdpDetectConfig(null, hostname, port, payload, packetNum, packetTimeOut, callback, useContext);
                } else if (protocol.equalsIgnoreCase("quic")) {
                    config = new QuicDetectConfig(null, hostname, port, packetNum, packetTimeOut, callback, useContext);
                }
                config.prefer = prefer;
                config.src = "policy";
                config.interval = packetInterval;
                config.enablePolicyCallback = policyCallback;
                config.policyContext = policyContext;
                if (traceId != null && !traceId.equalsIgnoreCase("")) {
                    config.taskId = traceId;
                    config.src = "oncePolicy";
                }
                config.setMultiplePortsDetect(multiple);
                if (protocol.equalsIgnoreCase("udp")) {
                    Diagnosis.startUdpDetect((UdpDetectConfig) config);
                } else if (protocol.equalsIgnoreCase("quic")) {
                    Diagnosis.startQuicDetect((QuicDetectConfig) config);
                }
            }
            break;
            case "ping": {
                PingConfig config = new PingConfig(null, target, packetSize, packetNum, packetTimeOut, callback, useContext);
                config.prefer = prefer;
                config.src = "policy";
                config.interval = packetInterval;
                config.enablePolicyCallback = policyCallback;
                config.policyContext = policyContext;
                if (traceId != null && !traceId.equalsIgnoreCase("")) {
                    config.taskId = traceId;
                    config.src = "oncePolicy";
                }
                config.setMultiplePortsDetect(multiple);
                Diagnosis.startPing(config);
            }
            break;
            case "http":
            case "httpping": {
                HttpConfig config = new HttpConfig(null, target, null, callback, useContext);
                config.prefer = prefer;
                config.src = "policy";
                config.enablePolicyCallback = policyCallback;
                config.policyContext = policyContext;
                if (traceId != null && !traceId.equalsIgnoreCase("")) {
                    config.taskId = traceId;
                    config.src = "oncePolicy";
                }
                config.setMultiplePortsDetect(multiple);
                Diagnosis.startHttpPing(config);
            }
            break;
            case "dns":
            case "dnsa":
            case "dnsaaaa": {
                // "dnsaaaa" asks for AAAA records; "dns" and "dnsa" ask for A.
                String type = (protocol.equalsIgnoreCase("dnsaaaa"))?"AAAA":"A";
                DnsConfig config = new DnsConfig(null, null, target, type, packetTimeOut, callback, useContext);
                config.prefer = prefer;
                config.src = "policy";
                config.enablePolicyCallback = policyCallback;
                config.policyContext = policyContext;
                if (traceId != null && !traceId.equalsIgnoreCase("")) {
                    config.taskId = traceId;
                    config.src = "oncePolicy";
                }
                config.setMultiplePortsDetect(multiple);
                Diagnosis.startDns(config);
            }
                break;
            case "mtr": {
                MtrConfig config = new MtrConfig(null, target, 30, 1, packetNum, packetTimeOut, callback, useContext);
                config.prefer = prefer;
                config.src = "policy";
                config.interval = packetInterval;
                config.enablePolicyCallback = policyCallback;
                config.policyContext = policyContext;
                if (traceId != null && !traceId.equalsIgnoreCase("")) {
                    config.taskId = traceId;
                    config.src = "oncePolicy";
                }
                config.setMultiplePortsDetect(multiple);
                Diagnosis.startMtr(config);
            }
            break;
            // Unknown protocols are only logged; nothing is started.
            default:
                Log.e(TAG, "executeOneTask protocol: "+protocol+" no recognize");
                break;
        }
    }

    /**
     * Whole-file overwrite of the persistent config, which holds the per-unit last execution
     * times.
     */
    public static void savePersistentConfig(JSONObject policy) {
        String persistentConfigFilePath = Utils.getStoragePath() + "/.persistent_config";
        Utils.storeJsonObject(policy, persistentConfigFilePath);
    }

    public static JSONObject getPersistentConfig() {
        String persistentConfigFilePath = Utils.getStoragePath() + "/.persistent_config";
        JSONObject ret = Utils.readJsonObject(persistentConfigFilePath);
        return ret;
    }

    /**
     * Read-modify-write of the persistent config file. An empty or null key stores under
     * "lastPolicyExecuteTime".
     */
    public static void saveLastPolicyExecuteTime(String key, long time) {
        JSONObject ret = getPersistentConfig();
        if (null == ret) {
            ret = new JSONObject();
        }
        if (null != ret) {
            try {
                if (null != key && !key.equalsIgnoreCase(""))
                    ret.put(key, time);
                else
                    ret.put("lastPolicyExecuteTime", time);
                savePersistentConfig(ret);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns 0 when the file is missing or the key is absent, which makes a persistent unit due
     * immediately.
     */
    public static long getLastPolicyExecuteTime(String key) {
        JSONObject ret = getPersistentConfig();
        if (null != ret) {
            try {
                Log.d(TAG, "getLastPolicyExecuteTime: \n"+ret.toString());
                if (null != key && !key.equalsIgnoreCase("")) {
                    return ret.optLong(key, 0);
                } else {
                    return ret.optLong("lastPolicyExecuteTime", 0);
                }
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
        return 0;
    }

    /**
     * Handles one command message from the long connection: "method" is the protocol and "host"
     * the target, and both are required. The task runs once, right away, with per-message packet
     * settings.
     */
    static void handleLongConnectionPolicy(String msg) {
        try {
            JSONObject json = new JSONObject(msg);
            String method = json.optString("method", "");
            String host = json.optString("host", "");
            if (method.equalsIgnoreCase("") || host.equalsIgnoreCase("")) {
                return;
            }
            // Without a "traceId", a random UUID without dashes (32 hex characters) is used, so
            // these tasks always carry a taskId and src "oncePolicy".
            String traceId = json.optString("traceId", UUID.randomUUID().toString().replace("-", ""));
            int prefer = json.optInt("prefer", DetectConfig.PROTOCOL_PREFER.PREFER_IPV4.ordinal());
            boolean multiple = json.optBoolean("multiport", false);
            int packetNum = json.optInt("maxTimes", 10);
            int packetInterval = json.optInt("interval", 500);
            int packetSize = json.optInt("size", 32);
            int packetTimeOut = json.optInt("timeout", 2000);
            String ipaAid = json.optString("ipaAid", "");
            String reportType = json.optString("reportType", "");
            JSONObject context = null;
            if (!ipaAid.equalsIgnoreCase("") && !reportType.equalsIgnoreCase("")) {
                context = new JSONObject();
                context.put("ipaAid", ipaAid);
                context.put("reportType", reportType);
            }
            executeOneTask(method, host, traceId, prefer, multiple, packetNum, packetInterval, packetSize, packetTimeOut, false, null, context, null);
        } catch (Throwable t) {
            Log.e(TAG, "handleLongConnectionPolicy exception: "+t.getMessage());
            t.printStackTrace();
        }
    }

    /**
     * Returns at once; the search and the probes run on a new thread, and results reach callback
     * with the tag and the caller's context.
     */
    static void detectWithTag(final String tag, final Object context, final TagDetectCallback callback) {
        if (tag == null || tag.equalsIgnoreCase("")) {
            Log.w(TAG, "detectWithTag tag is empty, stop");
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                detectWithTagInner(tag, context, callback);
            }
        }).start();
    }

    /**
     * Works on the raw cached JSON, not the parsed policy: destinations here skip tagFilter and
     * device sampling, are checked only by policyFilter, and must list this exact tag, ignoring
     * case. Any error stops the remaining destinations and is logged.
     */
    private static void detectWithTagInner(String tag, Object context, TagDetectCallback callback) {
        try {
            {
                JSONObject business = getBusinessPolicyJSON();
                if (null == business) {
                    return;
                }
                JSONObject policyJSON = business.optJSONObject("policy");
                if (null == policyJSON) {
                    return;
                }
                JSONObject policyJSON1 = policyJSON.optJSONObject("policy");
                if (null == policyJSON1) {
                    return;
                }
                JSONArray array = policyJSON1.optJSONArray("destination");
                if (array == null) {
                    return;
                }
                for (int i = 0; i < array.length(); i++) {
                    JSONObject destJson = array.getJSONObject(i);
                    if (!BusinessPolicy.policyFilter(destJson)) {
                        continue;
                    }
                    JSONArray tags = destJson.optJSONArray("tags");
                    if (tags == null || tags.length() == 0) {
                        continue;
                    }
                    boolean flag = false;
                    for (int tagIndex=0; tagIndex<tags.length(); tagIndex++) {
                        String item = tags.optString(tagIndex);
                        if (null == item) {
                            continue;
                        }
                        if (item.equalsIgnoreCase(tag)) {
                            flag = true;
                            break;
                        }
                    }
                    if (!flag) {
                        continue;
                    }
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("ipaTag", tag);
                    Destination destination = new Destination(destJson);
                    if (destination.targets.size() <= 0) {
                        continue;
                    }
                    // Unlike scheduled runs, every host of every target is probed, with no traceId
                    // and no spacing between starts.
                    for (Target target : destination.targets) {
                        for (String hostname : target.items) {
                            executeOneTask(target.protocol, hostname, null, target.prefer, target.multiPort,
                                    target.packetNum, target.packetInterval, target.packetSize, target.packetTimeout, false,
                                    null, jsonObject, new DetectCallback() {
                                        @Override
                                        public int complete(Object ctx, String result) {
                                            callback.complete(tag, context, result);
                                            return 0;
                                        }
                                    });
                        }
                    }

                }
            }
        } catch (Throwable e) {
            Log.e(TAG, "detectWithTag"+e.getMessage());
            e.printStackTrace();
        }

    }
}
