/*
 * Builds the string-keyed parameter maps for account requests: third-party auth and binding, guest
 * binding, registration, and real-name and age submission. Most maps take the channel from the
 * DALREMEX singleton, and some take the current nid and token from PCUser. The static sAccountType
 * is the only state shared across calls. getAuthParams and getBindParams record the entity's
 * account type there, getBindParamsV2 does not, and getAccountType reads it back.
 */
package com.beltador.gamelib.model.helper;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.beltador.gamelib.DALREMEX;
import com.beltador.gamelib.Plugin.PCUser;
import com.beltador.gamelib.model.bean.LoginEntity;
import com.beltador.gamelib.utils.DeviceInfoUtils;
import com.beltador.gamelib.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

public class UserHelper {

  /**
   * Stays -1 until getAuthParams or getBindParams records an account type; it is static, so the
   * last such call wins for the whole process.
   */
  private static int sAccountType = -1;

  public static int getAccountType() {
    return sAccountType;
  }

  public static Map<String, String> getAddRealInfoParams(String realName,
      String realId) {
    Map<String, String> params = new HashMap<>();
    params.put("nid", PCUser.getInstance().getNid());
    params.put("token", PCUser.getInstance().getToken());
    params.put("realname", realName);
    params.put("realid", realId);
    return params;
  }

  public static Map<String, String> getAuthParams(LoginEntity loginEntity) {
    Map<String, String> params = new HashMap<>();
    // extra and platform are always put, even if null; openid and token are put only when
    // non-empty.
    params.put("extra", loginEntity.getExtra());
    params.put("platform", DALREMEX.getInstance().getChannel());
    if (!TextUtils.isEmpty(loginEntity.getUserId())) {
      params.put("openid", loginEntity.getUserId());
    }
    if (!TextUtils.isEmpty(loginEntity.getToken())) {
      params.put("token", loginEntity.getToken());
    }
    // Types 0 and 99 are neither recorded nor sent; e.g. type 5 is stored in sAccountType and sent
    // as "5".
    if(loginEntity.getAccountType() != 0 && loginEntity.getAccountType() != 99){
      sAccountType = loginEntity.getAccountType();
      params.put("accounttype", String.valueOf(loginEntity.getAccountType()));
    }
    return params;
  }

  public static Map<String, String> getBindParams(LoginEntity loginEntity,
      String pid, String ptoken) {
    Map<String, String> params = new HashMap<>();
    params.put("nid", pid);
    params.put("ntoken", ptoken);
    params.put("extra", loginEntity.getExtra());
    params.put("platform", DALREMEX.getInstance().getChannel());
    if (!TextUtils.isEmpty(loginEntity.getUserId())) {
      params.put("openid", loginEntity.getUserId());
    }
    // Only 0 is excluded here, so 99 is recorded and sent, unlike in getAuthParams.
    if (loginEntity.getAccountType() != 0){
      sAccountType = loginEntity.getAccountType();
      params.put("accounttype", String.valueOf(loginEntity.getAccountType()));
    }
    return params;
  }

  public static Map<String, String> getBindParamsV2(LoginEntity loginEntity,
      String pid, String ptoken) {
    Map<String, String> params = new HashMap<>();
    params.put("nid", pid);
    params.put("ntoken", ptoken);
    params.put("extra", loginEntity.getExtra());
    params.put("platform", DALREMEX.getInstance().getChannel());
    if (!TextUtils.isEmpty(loginEntity.getUserId())) {
      params.put("openid", loginEntity.getUserId());
    }
    // Same test as getBindParams, but sAccountType is left unchanged; this variant also forwards
    // the login token when present.
    if (loginEntity.getAccountType() != 0){
      params.put("accounttype", String.valueOf(loginEntity.getAccountType()));
    }
    if (!TextUtils.isEmpty(loginEntity.getToken())) {
      params.put("token", loginEntity.getToken());
    }
    return params;
  }

  public static Map<String, String> getGuestBindParams(String gid, String gToken,
      String accNum, String code) {
    Map<String, String> params = new HashMap<>();
    params.put("gid", gid);
    params.put("token", gToken);
    // The key is chosen by StringUtils.isEmail: an account that passes goes under email, anything
    // else under phone.
    params.put(StringUtils.isEmail(accNum) ? "email" : "phone", accNum);
    params.put("code", code);
    return params;
  }

  public static Map<String, String> getGuestTpParams(String extra) {
    Map<String, String> params = new HashMap<>();
    params.put("gid", PCUser.getInstance().getNid());
    params.put("gtoken", PCUser.getInstance().getToken());
    params.put("platform", DALREMEX.getInstance().getChannel());
    params.put("extra", extra);
    // Parsing the caller's extra string drives the optional keys; the string itself is also sent
    // unchanged under extra.
    JSONObject jsonObject = JSON.parseObject(extra);
    if (jsonObject.containsKey("userId")){
      params.put("openid", jsonObject.getString("userId"));
    }
    if (jsonObject.containsKey("accountType")){
      params.put("accounttype", jsonObject.getString("accountType"));
      // The token is copied only when accountType reads exactly "7"; e.g. accountType 7 with a
      // token adds token, while accountType 3 does not.
      if (jsonObject.getString("accountType").equals(String.valueOf(7)) && jsonObject.containsKey("token")){
        params.put("token", jsonObject.getString("token"));
      }
    }
    return params;
  }

  public static Map<String, String> getRegisterEmailParams(String account,
      String password, String code, String realName, String cardId) {
    Map<String, String> params = new HashMap<>();
    params.put("account", account);
    params.put("password", password);
    params.put("code", code);
    // Real-name fields are sent as a pair only when both are non-empty; one without the other
    // sends neither.
    if(!TextUtils.isEmpty(realName) && !TextUtils.isEmpty(cardId)){
      params.put("realname", realName);
      params.put("realid", cardId);
    }
    // device carries the Android ID read through DeviceInfoUtils from the application held by
    // DALREMEX.
    params.put("device", DeviceInfoUtils.getAndroidId(DALREMEX.getInstance().getApplication()));
    return params;
  }

  public static Map<String, String> getRegisterPhoneParams(String phone,
      String password, String code, String realName, String cardId) {
    Map<String, String> params = new HashMap<>();
    params.put("phone", phone);
    params.put("password", password);
    params.put("code", code);
    if(!TextUtils.isEmpty(realName) && !TextUtils.isEmpty(cardId)){
      params.put("realname", realName);
      params.put("realid", cardId);
    }
    params.put("device", DeviceInfoUtils.getAndroidId(DALREMEX.getInstance().getApplication()));
    return params;
  }

  public static Map<String, String> getTPAddInfoParams(int age, String nid,
      String token) {
    Map<String, String> params = new HashMap<>();
    // Unlike the guest and real-name helpers, the nid and token here come from the caller rather
    // than PCUser.
    params.put("nid", nid);
    params.put("token", token);
    params.put("age", String.valueOf(age));
    params.put("platform", DALREMEX.getInstance().getChannel());
    return params;
  }
}
