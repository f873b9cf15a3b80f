/*
 * Sends diagnostic text either to a registered Logger or to android.util.Log, and ships report
 * messages to a log service through a shared producer client built from static settings. There are
 * two parallel sets of endpoint, project, logstore and credentials, one domestic and one oversea,
 * and Utils.isOversea picks which set is live. The client is built lazily on the first report that
 * needs it. It is rebuilt through tryUpdateLogClient whenever the live settings or credentials
 * change. endpointRace can probe candidate endpoints on a background thread and switch the live
 * set to one that answered.
 */
package com.alibaba.netspeed.network;

import android.content.Context;

import com.aliyun.sls.android.producer.LogProducerClient;
import com.aliyun.sls.android.producer.LogProducerConfig;
import com.aliyun.sls.android.producer.LogProducerException;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Log {

    /**
     * Optional sink installed by register; when set, d, i, w and e go to it instead of
     * android.util.Log, and report may hand messages to it.
     */
    private static Logger mLogger;

    static native void setCred(Object o);

    /**
     * Shared producer client; null until the first report builds it or after a failed build, and
     * replaced whole by updateLogClient.
     */
    static LogProducerClient logClient;
    /**
     * Config the client was built from; it is cleared together with the client so the next build
     * starts again from initSlsConfig.
     */
    static LogProducerConfig logConfig;
    static boolean enableDebug = false;

    static boolean isDebug(){
        return enableDebug;
    }

    static void setEnableDebug(boolean b)
    {
        enableDebug = b;
    }

    public static void register(Logger logger){
        mLogger = logger;
    }

    /**
     * Null messages are dropped before either sink sees them; i, w and e follow the same pattern.
     */
    public static void d(String tag, String msg) {
        if(msg == null)return;
        if(mLogger != null) {
            mLogger.debug(tag, msg);
        }else{
            android.util.Log.d(tag, msg);
        }

    }

    public static void i(String tag, String msg) {
        if(msg == null)return;
        if(mLogger != null) {
            mLogger.info(tag, msg);
        }else{
            android.util.Log.i(tag, msg);
        }
    }

    public static void w(String tag, String msg) {
        if(msg == null)return;

        if(mLogger != null) {
            mLogger.warm(tag, msg);
        }else{
            android.util.Log.w(tag, msg);
        }

    }



    public static void e(String tag, String msg) {
        if(msg == null)return;

        if(mLogger != null) {
            mLogger.error(tag, msg);
        }else{
            android.util.Log.e(tag, msg);
        }
    }

    /**
     * Domestic target settings, with the endpoint joined from pieces at class load; setSlsInfo or
     * endpointRace can replace them, and the credentials stay null until setSlsCred fills them.
     */
    static String mEndpoint1 = "c";
    static String mEndpoint3 = "hou";
    static String mEndpoint2 = "n-hangz";
    static String mOverseaEndpoint1 = "liyuncs.com";
    static String mEndpoint4 = ".log.aliyuncs.com";
    static String mEndpoint = "https://"+mEndpoint1+mEndpoint2+mEndpoint3+mEndpoint4;
    static String mProject = "ipa-business";
    static String mLogstore = "ipa-business-raw";
    static String mSecurityToken = null;
    static String mAccessKeyId = null;
    static String mAccessKeySecret = null;

    /**
     * Oversea counterparts of the fields above, used whenever Utils.isOversea is true.
     */
    static String mOverseaEndpoint = "https://ap-southeast-1.log.a"+ mOverseaEndpoint1;
    static String mOverseaProject = "ipa-business-sg";
    static String mOverseaLogstore = "ipa-business-raw";
    static String mOverseaSecurityToken = null;
    static String mOverseaAccessKeyId = null;
    static String mOverseaAccessKeySecret = null;

    /**
     * Stores the new domestic settings only if one of the three differs. A live client is rebuilt
     * only when the domestic set is the active one; otherwise the values wait until the region
     * flips.
     */
    static void setSlsInfo(String endpoint, String project, String logstore) {

        if(!mEndpoint.equals(endpoint) ||!mProject.equals(project) || !mLogstore.equals(logstore)){
            mEndpoint = endpoint;
            mProject = project;
            mLogstore = logstore;
            if(!Utils.isOversea()){
                tryUpdateLogClient();
            }
        }

    }

    /**
     * Oversea mirror of setSlsInfo: it stores on any difference and rebuilds only while oversea is
     * active.
     */
    static void setOverseaSlsInfo(String endpoint, String project, String logstore) {

        if(!mOverseaEndpoint.equals(endpoint) ||!mOverseaProject.equals(project) || !mOverseaLogstore.equals(logstore)){
            mOverseaEndpoint = endpoint;
            mOverseaProject = project;
            mOverseaLogstore = logstore;
            if(Utils.isOversea()){
                tryUpdateLogClient();
            }
        }

    }

    static void endpointRace(JSONArray sls, boolean isOversea){
        new Thread(new Runnable() {
            // Written by the ping callbacks and read by the waiting thread; an empty value means
            // no probe has answered with 200.
            private volatile String xEndpoint = "";
            private volatile String xProject = "";

            @Override
            public void run() {
                Object lock = new Object();
                for(int i = 0; i< sls.length(); i++){
                    JSONObject slsInfo = sls.optJSONObject(i);
                    String endpoint = slsInfo.optString("endpoint", "");
                    String project = slsInfo.optString("project","");
                    String url = "https://"+ project + "."+endpoint.replace("https://","") +"/servertime";
                    JSONObject ctx = new JSONObject();
                    try {
                        ctx.put("endpoint", endpoint);
                        ctx.put("project", project);
                        ctx.put("ipaAid", "0000000000000000");
                        ctx.put("reportType", "system");

                    } catch (JSONException e) {
                        throw new RuntimeException(e);
                    }
                    // The ctx object travels as the callback context, so each callback knows which
                    // candidate it belongs to.
                    HttpConfig config = new HttpConfig(null, url, new DetectCallback() {
                        @Override
                        public int complete(Object context, String result) {

                            JSONObject ctx = (JSONObject) context;
                            String endpoint = ctx.optString("endpoint");
                            String project = ctx.optString("project");
                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                int httpCode = jsonObject.optInt("httpCode", 0);
                                if(httpCode == 200){
                                    // Writing both fields under the lock keeps endpoint and
                                    // project paired, and notify wakes the waiter below.
                                    synchronized (lock){
                                        xEndpoint = endpoint;
                                        xProject = project;
                                        lock.notify();
                                    }

                                }
                            } catch (JSONException e) {
                                throw new RuntimeException(e);
                            }
                            return 0;
                        }
                    }, ctx);
                    config.headers = new HashMap<String, String>();
                    config.headers.put("x-log-apiversion", "0.6.0");
                    Diagnosis.startHttpPing(config);
                }
                // After wake-up or timeout, the waiter holds the lock, so the values written last
                // before that point win and later callbacks block until it leaves.
                synchronized (lock){
                    try {
                        lock.wait(10000);
                        // If no probe succeeded in time, the settings are left unchanged.
                        if(xEndpoint.equalsIgnoreCase("") || xProject.equalsIgnoreCase(""))return;
                        d("logger-debug","endpoint race winner: "+xEndpoint);
                        if(isOversea){
                            // The switch and rebuild happen only when the winning endpoint differs
                            // (ignoring case); the logstore is kept.
                            if(!mOverseaEndpoint.equalsIgnoreCase(xEndpoint)){
                                d("logger-debug","endpoint race from "+mOverseaEndpoint +" to "+xEndpoint);
                                mOverseaEndpoint = xEndpoint;
                                mOverseaProject = xProject;
                                tryUpdateLogClient();
                            }
                        }else{
                            if(!mEndpoint.equalsIgnoreCase(xEndpoint)){
                                d("logger-debug","endpoint race from "+mEndpoint +" to "+xEndpoint);
                                mEndpoint = xEndpoint;
                                mProject = xProject;
                                tryUpdateLogClient();
                            }
                        }
                    } catch (InterruptedException e) {
                        throw new RuntimeException(e);
                    }

                }
            }
        }).start();
    }

    /**
     * Stores domestic credentials and, when domestic is active, rebuilds any existing client so
     * they take effect. optString returns empty strings for missing keys, and updateLogClient
     * applies credentials only when all three are non-empty.
     */
    static void setSlsCred(JSONObject cred){
        String accessKeyId = cred.optString("AccessKeyId");
        String accessKeySecret = cred.optString("AccessKeySecret");
        String securityToken = cred.optString("SecurityToken");
        if(!(accessKeyId == null || accessKeySecret == null || securityToken == null)){
            d("logger-debug", "setSlsCred");
            mAccessKeyId = accessKeyId;
            mAccessKeySecret = accessKeySecret;
            mSecurityToken = securityToken;
            if(!Utils.isOversea()){
                tryUpdateLogClient();
            }
            JSONArray sls = cred.optJSONArray("sls");
            // The endpoint race runs only when no Logger is registered, only for the active
            // region, and only when cred carries a non-empty sls array.
            if(mLogger == null && !Utils.isOversea() && sls != null && sls.length() > 0){
                endpointRace(sls, false);
            }

        }
    }

    /**
     * Oversea mirror of setSlsCred; it rebuilds and races only while oversea is active.
     */
    static void setOverseaCred(JSONObject cred){
        String accessKeyId = cred.optString("AccessKeyId");
        String accessKeySecret = cred.optString("AccessKeySecret");
        String securityToken = cred.optString("SecurityToken");
        if(!(accessKeyId == null || accessKeySecret == null || securityToken == null)){
            d("logger-debug", "setOverseaCred");
            mOverseaAccessKeyId = accessKeyId;
            mOverseaAccessKeySecret = accessKeySecret;
            mOverseaSecurityToken = securityToken;
            if(Utils.isOversea()){
                tryUpdateLogClient();
            }
            JSONArray sls = cred.optJSONArray("sls");
            if(mLogger == null && Utils.isOversea() && sls != null && sls.length() > 0){
                endpointRace(sls, true);
            }

        }
    }

    /**
     * Builds a fresh logConfig for the active region. If LogProducerConfig construction throws,
     * logConfig keeps its previous value and none of these settings are applied.
     */
    static void initSlsConfig(Context ctx){
        String endpoint = Utils.isOversea()? mOverseaEndpoint:mEndpoint;
        String project = Utils.isOversea()? mOverseaProject:mProject;
        String logstore = Utils.isOversea()? mOverseaLogstore:mLogstore;
        try {
            logConfig = new LogProducerConfig(ctx);
        } catch (LogProducerException e) {
            e.printStackTrace();
            return;
        }

        logConfig.setEndpoint(endpoint);
        logConfig.setProject(project);
        logConfig.setLogstore(logstore);
        logConfig.setTopic("ipa-business");
        logConfig.addTag("ipa","Android");
        // Batch limits are 1 MiB (1048576 bytes), 1024 logs or 3000 ms, and the memory buffer is
        // capped at 64*1024*1024 = 67108864 bytes.
        logConfig.setPacketLogBytes(1048576);
        logConfig.setPacketLogCount(1024);
        logConfig.setPacketTimeout(3000);
        logConfig.setMaxBufferLimit(64*1024*1024);
        logConfig.setSendThreadCount(1);
        // Persistence goes to a file under the app files dir, with up to 10 files of 1 MiB each
        // and 64*1024 = 65536 logs.
        logConfig.setPersistent(1);
        logConfig.setPersistentFilePath(ctx.getFilesDir()+"/.ipa_log.dat");
        logConfig.setPersistentForceFlush(0);
        logConfig.setPersistentMaxFileCount(10);
        logConfig.setPersistentMaxFileSize(1024*1024);
        logConfig.setPersistentMaxLogCount(64*1024);

    }

    /**
     * Rebuilds only a client that already exists; with none, creation waits for the next report,
     * which calls updateLogClient itself.
     */
    public static void tryUpdateLogClient(){
        if(logClient != null){
            updateLogClient();
        }

    }

    /**
     * Reapplies the live endpoint, project and logstore to the shared config. Credentials are
     * reapplied only when all three are non-empty. Any existing client is destroyed first, and a
     * fresh client is built from a rebuilt config.
     */
    public static void updateLogClient(){
        // Destroying the old producer and nulling the config makes the rebuild start from the
        // defaults in initSlsConfig.
        if(logClient != null) {
            logClient.destroyLogProducer();
            logClient = null;
            logConfig = null;
        }
        if(logConfig == null) {
            initSlsConfig(Utils.getApplication().getApplicationContext());
        }
        // The region is read again here, so a countryId change made just before this call selects
        // the matching set.
        logConfig.setEndpoint(Utils.isOversea()?mOverseaEndpoint:mEndpoint);
        logConfig.setProject(Utils.isOversea()?mOverseaProject:mProject);
        logConfig.setLogstore(Utils.isOversea()?mOverseaLogstore:mLogstore);
        if(Utils.isOversea()) {
            if(!Utils.isEmpty(mOverseaAccessKeyId) && !Utils.isEmpty(mOverseaAccessKeySecret) && !Utils.isEmpty(mOverseaSecurityToken)) {
                logConfig.resetSecurityToken(mOverseaAccessKeyId, mOverseaAccessKeySecret, mOverseaSecurityToken);
                d("logger-debug", "set oversea ak sk token ");
            }
        }
        else if(!Utils.isEmpty(mAccessKeyId) && !Utils.isEmpty(mAccessKeySecret) && !Utils.isEmpty(mSecurityToken)) {
            logConfig.resetSecurityToken(mAccessKeyId, mAccessKeySecret, mSecurityToken);
            d("logger-debug", "set ak sk token ");
        }

        // If construction throws, logClient stays null and the next report retries.
        try {
            logClient = new LogProducerClient(logConfig);
            d("logger-debug", "new logClient");

        } catch (LogProducerException e) {
            e.printStackTrace();
        }

    }

    /**
     * Routes by the context's reportType, where missing or empty means "default". "default" goes
     * only to the registered Logger when one exists, otherwise to the producer. "all" goes to the
     * Logger, if any, and to the producer. Any other value goes to the producer only; for example,
     * "system" with a Logger registered skips the Logger.
     */
    public static void report(Object context, String msg) {
        if(msg == null)return;
        String reportType = null;
        if(context != null && context instanceof JSONObject){
            reportType = ((JSONObject) context).optString("reportType");
        }
        if(reportType == null || reportType.equalsIgnoreCase("")) {
            reportType = "default";
        }

        if(reportType.equalsIgnoreCase("default") || reportType.equalsIgnoreCase("all")) {
            if (mLogger != null) {
                mLogger.report(context, msg);
                if(reportType.equalsIgnoreCase("default")){
                    return;
                }
            }
        }

        // A missing client is built on demand, and if building fails the message is dropped.
        if(logClient == null){
            updateLogClient();
            if(logClient == null)return;
        }
        com.aliyun.sls.android.producer.Log log = new com.aliyun.sls.android.producer.Log();
        // Each message becomes one log with a single network_diagnosis field.
        log.putContent("network_diagnosis", msg);
        logClient.addLog(log, 1);

    }

}
