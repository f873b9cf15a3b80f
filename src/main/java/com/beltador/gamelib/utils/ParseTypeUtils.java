/*
 * Strict typed readers over a fastjson JSONObject. Each getter checks the Java type of the raw
 * value and throws IllegalArgumentException naming the key when the value is missing, of the wrong
 * type, or (for required strings) empty. The canNull overloads return 0, null or false for an
 * absent key instead of throwing, and the two-argument forms of getInt and getString are their
 * strict variants.
 */
package com.beltador.gamelib.utils;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;

public class ParseTypeUtils {

    /**
     * A missing key fails the instanceof test, so this reports "type error" rather than "value is
     * null", unlike the three-argument overload.
     */
    public static boolean getBoolean(JSONObject json,String key){
            if (json.get(key) instanceof Boolean) {
                return json.getBooleanValue(key);
            } else {
                throw new IllegalArgumentException(key + " type error");
            }
    }
    public static int getInt(JSONObject json,String key){
        return  getInt(json,key,false);
    }
    public static String getString(JSONObject json,String key){
        return  getString(json,key,false);
    }
    /**
     * Returns the argument unchanged so the check can be used inline in an expression.
     */
    public static <T> T requireNotNull(T object,String msg) {
        if(object==null){
            throw new IllegalArgumentException(msg + " value is null");
        }else{
            return object;
        }
    }
    public static int getInt(JSONObject json,String key,boolean canNull){
        Object o = json.get(key);
        if(o==null){
            if(canNull){
                return 0;
            }else{
                throw new IllegalArgumentException(key + " value is null");
            }
        }else if (!(o instanceof Integer)) {
            throw new IllegalArgumentException(key + " type error");
        } else {
            return json.getIntValue(key);
        }
    }
    public static String getString(JSONObject json,String key,boolean canNull){
        Object o = json.get(key);
        if(o==null){
            if(canNull){
                return null;
            }else{
                throw new IllegalArgumentException(key + " value is null");
            }
        } else if (!(o instanceof String)) {
            throw new IllegalArgumentException(key + " type error");
        } else if (TextUtils.isEmpty((String) o) && !canNull) {
            throw new IllegalArgumentException(key + " value is empty");
        } else {
            return json.getString(key);
        }
    }

    public static boolean getBoolean(JSONObject json,String key,boolean canNull) {
        Object o = json.get(key);
        if(o==null){
            if(canNull){
                return false;
            }else{
                throw new IllegalArgumentException(key + " value is null");
            }
        } else if (!(o instanceof Boolean)) {
            throw new IllegalArgumentException(key + " type error");
        } else {
            return json.getBooleanValue(key);
        }
    }
}
