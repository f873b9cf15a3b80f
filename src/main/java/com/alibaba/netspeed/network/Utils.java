/*
 * Holds process-wide static state for the library: the Application handle, device id, app key,
 * user extras, geo data from a policy, country id and site id. The country id decides isOversea,
 * which Log reads to pick its domestic or oversea target. setCountryId rebuilds the log client
 * when that answer flips. The file holds JSON store and read helpers under the app's files
 * directory, which getDeviceId uses to keep one id across launches. It also maps the active
 * network to a wifi, 2G, 3G, 4G or 5G label.
 */
package com.alibaba.netspeed.network;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.Charset;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class Utils {

    private static String aliyunUid;
    private static String ipaAppId;
    static String appKey = null;
    /**
     * Defaults to true; setDisableExNetInfo turns it off, and no code here turns it back on.
     */
    static boolean getExNetInfo = true;

    public static String getAppKey() {
        return appKey;
    }

    public static void setAppKey(String key){
        appKey = key;
    }

    /**
     * Cached id, set by setDeviceId or loaded lazily by getDeviceId.
     */
    static String deviceId = null;
    /**
     * Returns the cached id if there is one. Otherwise it reads .deviceId under getStoragePath, or
     * else makes a 32-character hex id from a random UUID with its four dashes removed and saves
     * it. On JSONException the partial result is returned without caching, so the next call
     * retries.
     */
    public static String getDeviceId(){
        if(deviceId == null || deviceId.equalsIgnoreCase("")){
            String ret = null;
            String path = Utils.getStoragePath() + "/.deviceId";
            try {
                JSONObject dt = Utils.readJsonObject(path);
                if(dt == null){
                    dt = new JSONObject();
                    ret = UUID.randomUUID().toString().replace("-", "");
                    dt.put("deviceId", ret);
                    Utils.storeJsonObject(dt, path);
                }else{
                    ret = dt.getString("deviceId");
                }
            } catch (JSONException e) {
                e.printStackTrace();
                return ret;
            }
            deviceId = ret;

        }
        return deviceId;
    }

    /**
     * Null or empty ids are ignored, so a cached id is never cleared this way.
     */
    public static void setDeviceId(String id){
        if(id == null || id.equalsIgnoreCase("")){
            return;
        }
        deviceId = id;
    }

    static void setDisableExNetInfo(){
        getExNetInfo = false;
    }

    public static boolean isExNetInfoEnable(){
        return getExNetInfo;
    }

    /**
     * Cached after the first successful lookup; storeApplication ignores null.
     */
    static Application mAapplication;
    static void storeApplication(Application a){
        if(a!=null)
            mAapplication = a;
    }

    /**
     * When no Application was stored, this falls back to reflection on
     * ActivityThread.currentActivityThread().getApplication(). Any reflection failure is printed
     * and null is returned.
     */
    public static Application getApplication(){

        Application ret = mAapplication;
        if(ret != null){
            return ret;
        }

        try {
            Class<?> activityThread = Class
                    .forName("android.app.ActivityThread");
            Method currentActivityThread = activityThread
                    .getMethod("currentActivityThread");
            Object at = currentActivityThread.invoke(null, (Object[]) null);
            Method getApplication = activityThread.getMethod("getApplication");
            ret = (Application) getApplication.invoke(at, (Object[]) null);
            mAapplication = ret;
            return ret;
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Below Android M (API 23) there is no runtime permission check, so the result is true.
     */
    public static boolean canWriteSetting(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return Settings.System.canWrite(getApplication().getApplicationContext());
        }
        return true;
    }

    /**
     * All of the library's files live in the .netspeed folder of the app files dir.
     */
    public static String getStoragePath(){
        Application app = Utils.getApplication();
        String path = app.getApplicationContext().getFilesDir().getPath()+"/.netspeed";
        return path;
    }


    /**
     * Creates missing parent folders and the file, then overwrites the whole file with the
     * object's UTF-8 text; IO errors are logged and swallowed.
     */
    public static void storeJsonObject(JSONObject o,String path){

        if(o == null)return;
        try {
            String c = o.toString();
            File file = new File(path);
            if (!file.exists()) {
                File fp = new File(file.getParent());
                fp.mkdirs();
                file.createNewFile();
            }
            file.setWritable(true);
            try (FileOutputStream os = new FileOutputStream(file)) {
                os.write(c.getBytes(Charset.forName("UTF-8")));
            }
        } catch (IOException e) {
            android.util.Log.e("Utils", "storeJsonObject: "+e.getMessage()+"\n"+e.toString());
        }

    }

    /**
     * Returns null when the file is missing or cannot be read or parsed; the content is taken with
     * a single read into a 16384-byte buffer before parsing.
     */
    public static JSONObject readJsonObject(String path){
        File file = new File(path);
        if (!file.exists()) {
            return null;
        }
        try {
            String s1;
            try (FileInputStream is = new FileInputStream(file)) {
                byte[] buff = new byte[16384];
                is.read(buff);
                s1 = new String(buff,"UTF-8");
            }
            JSONObject o = new JSONObject(s1);
            return o;

        } catch (IOException | JSONException e) {
            android.util.Log.e("Utils", "readJsonObject: "+e.getMessage()+"\n"+e.toString());
            return null;
        }
    }

    public static void deleteFile(String path){
        File file = new File(path);
        if (!file.exists()) {
            return ;
        }
        file.delete();
    }

    /**
     * No active network gives "unknow", Wi-Fi gives "wifi", mobile is labeled by subtype, and any
     * other transport gives "unknow". For example, a mobile network with subtype LTE returns "4G".
     */
    public static String getAPNType(){
        Application application = getApplication();
        Context ctx = application.getBaseContext();

        ConnectivityManager connMgr = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();

        if (networkInfo == null) {
            return "unknow";
        }
        int nType = networkInfo.getType();
        android.util.Log.i("Diagnosis","network type: "+nType+" sub type "+networkInfo.getSubtype());

        if (nType == ConnectivityManager.TYPE_WIFI) {
            return "wifi";
        } else if (nType == ConnectivityManager.TYPE_MOBILE) {
            switch (networkInfo.getSubtype()) {
                case TelephonyManager.NETWORK_TYPE_UMTS:
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                case TelephonyManager.NETWORK_TYPE_HSPA:
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                case TelephonyManager.NETWORK_TYPE_EHRPD:
                case TelephonyManager.NETWORK_TYPE_HSPAP:
                    return "3G";
                case TelephonyManager.NETWORK_TYPE_LTE:
                    return "4G";
                case TelephonyManager.NETWORK_TYPE_NR:  //5G-设备
                    return "5G";
                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_CDMA:
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                case TelephonyManager.NETWORK_TYPE_IDEN:
                // The listed 2G subtypes and any unlisted subtype all fall through to "2G".
                default:
                    return "2G";
            }
        }
        return "unknow";
    }

    static void saveAliyunUserInfo(String uid, String appid){
        aliyunUid = uid;
        ipaAppId = appid;
    }

    static String getAliyunUid(){
        return aliyunUid;
    }

    static String getIpaAppId(){
        return ipaAppId;
    }

    /**
     * Copies every entry into a new JSONObject and replaces userEx only after the copy succeeds; a
     * null map or a put error leaves the old value in place.
     */
    static void setUserEx(Map<String, String> extension) {
        try {
            JSONObject o = new JSONObject();
            for(String k:extension.keySet()){
                o.put(k,extension.get(k));
            }
            userEx = o;
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    static JSONObject getUserEx(){
        return userEx;
    }

    private static JSONObject userEx;

    /**
     * The default "CN" keeps isOversea false until setCountryId receives another id.
     */
    private static String countryId = "CN";

    /**
     * Each geo getter returns null when no policy geo is set or the key is missing.
     */
    public static String getCoutryEn(){
        if(policyGeo != null){
            return policyGeo.optString("ip_country_en", null);
        }
        return null;
    }

    public static String getProvinceEn(){
        if(policyGeo != null){
            return policyGeo.optString("ip_region_en", null);
        }
        return null;
    }

    public static String getCityEn(){
        if(policyGeo != null){
            return policyGeo.optString("ip_city_en", null);
        }
        return null;
    }

    public static String getIspEn(){
        if(policyGeo != null){
            return policyGeo.optString("ip_isp_en", null);
        }
        return null;
    }

    private static JSONObject policyGeo = null;
    /**
     * Null is ignored, so once set, the geo data can only be replaced.
     */
    public static void setPolicyGeo(JSONObject geo){
        if(geo != null){
            policyGeo = geo;
        }
    }

    /**
     * Ignores null, empty and unchanged ids, ignoring case. The client is rebuilt only when the id
     * crosses the CN/non-CN line, and countryId is set before that call so the rebuild uses the
     * new region. Example: "CN" to "SG" rebuilds, while "SG" to "US" only stores the id.
     */
    static void setCountryId(String id){
        if(id == null || id.equalsIgnoreCase(""))return;
        android.util.Log.d("ns-utils", "setCountryId: "+id+", old id:"+countryId);
        if(id != null && !id.equalsIgnoreCase(countryId)&& (!id.equalsIgnoreCase(countryId))) {
            boolean oldOverseas = isOversea();
            boolean newOveseas = !id.equalsIgnoreCase("CN");
            if(newOveseas != oldOverseas){
                countryId = id;
                Log.tryUpdateLogClient();
            }else{
                countryId = id;
            }
        }
    }

    static String getCountryId(){
        return countryId;
    }
    /**
     * Any id other than CN, in any letter case, counts as oversea.
     */
    static boolean isOversea(){

        return !countryId.equalsIgnoreCase("CN");
    }

    static boolean isEmpty(String v){
        return v == null || v.equalsIgnoreCase("");
    }

    private static String mSiteId;

    static String getSiteId(){
        return  mSiteId ;
    }

    static void setSiteId(String siteId){
        mSiteId = siteId;
    }

    /**
     * Defaults to true; the start and stop methods only toggle this flag.
     */
    private static boolean persistentDetection = true;

    static void startPersistentDetection(){
        persistentDetection = true;
    }

    static void stopPersistentDetection(){
        persistentDetection = false;
    }

    static boolean isPersistentDetection(){
        return persistentDetection;
    }
}
