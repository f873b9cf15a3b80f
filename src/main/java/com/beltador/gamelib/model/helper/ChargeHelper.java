/*
 * Builds the string-keyed parameter maps sent for payment requests: order creation from a
 * ChargeEntity, and purchase checks and reports from role details. Check and report maps take the
 * user's nid and token from the PCUser singleton, and order extras take values from the DALREMEX
 * singleton, so both must be ready before these helpers run. Optional keys are added only when
 * TextUtils.isEmpty is false, that is, when the value is neither null nor empty.
 */
package com.beltador.gamelib.model.helper;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.beltador.gamelib.DALREMEX;
import com.beltador.gamelib.Plugin.PCUser;
import com.beltador.gamelib.model.bean.ChargeEntity;
import com.beltador.gamelib.utils.ResUtils;

import java.util.HashMap;
import java.util.Map;

public class ChargeHelper {

  @Deprecated
  public static Map<String, String> getCheckParams(String zoneID, String roleId,
      int levelId, int vipLevel, int money, String channel) {
    // Converts the integer amount to a string and passes a null currency, so the map never
    // contains a currency key.
    return getCheckParams(zoneID, roleId,
        levelId, vipLevel, String.valueOf(money), channel, null);
  }

  public static Map<String, String> getOrderParams(ChargeEntity entity) {
    Map<String, String> params = new HashMap<>();
    // Required keys are put even when their values are null, because HashMap accepts null values;
    // only the guarded keys below are conditional.
    params.put("roleid", entity.getPaydata().getRoleId());
    params.put("openid", entity.getPaydata().getOpenId());
    params.put("platform", entity.getPlatform());
    params.put("chargetype", entity.getChargeType());
    params.put("zoneid", entity.getPaydata().getZoneId());
    params.put("serverid", entity.getPaydata().getServerId());
    params.put("productid", entity.getPaydata().getProductId());
    params.put("channelProductID", entity.getPaydata().getChannelProductId());
    params.put("productname", entity.getPaydata().getProductName());
    params.put("money", entity.getPaydata().getPrice());// is a String type
    if (!TextUtils.isEmpty(entity.getPaydata().getCurrency())) {
      params.put("currency", entity.getPaydata().getCurrency());
    }
    if (!TextUtils.isEmpty(entity.getPaydata().getExtDetail())) {
      params.put("extdetail", entity.getPaydata().getExtDetail());
    }
    JSONObject extra = entity.getPaydata().getExtra();
    // accountType and, when configured, nversion are written into the JSONObject from getExtra,
    // which is then sent as one JSON string under extra.
    extra.put("accountType", DALREMEX.getInstance().getAccountType());
    if (!TextUtils.isEmpty(ResUtils.getStringConfig(DALREMEX.getInstance().getActivity(),"nversion"))) {
      extra.put("nversion", ResUtils.getStringConfig(DALREMEX.getInstance().getActivity(),"nversion"));
    }
    params.put("extra", extra.toString());

    if (!TextUtils.isEmpty(entity.getChannelParams())) {
      params.put("channel_param", entity.getChannelParams());
    }
    if (!TextUtils.isEmpty(entity.getPaydata().getAttachment())) {
      params.put("attachment", entity.getPaydata().getAttachment());
    }
    return params;
  }

  public static Map<String, String> getReportParams(String zoneID, String roleId,
      int levelId, int vipLevel, int money, String channel) {
    Map<String, String> params = new HashMap<>();
    params.put("nid", PCUser.getInstance().getNid());
    params.put("token", PCUser.getInstance().getToken());
    params.put("platform", channel);
    params.put("zoneid", zoneID);
    params.put("roleid", roleId);
    // levelId is sent under specifiedage and vipLevel under age, the same mapping getCheckParams
    // uses.
    params.put("specifiedage", String.valueOf(levelId));
    params.put("age", String.valueOf(vipLevel));
    params.put("money", String.valueOf(money));
    return params;
  }

  public static Map<String, String> getCheckParams(String zoneID, String roleId,
      int levelId, int vipLevel, String preMoney, String channel, String currency) {
    Map<String, String> params = new HashMap<>();
    params.put("nid", PCUser.getInstance().getNid());
    params.put("token", PCUser.getInstance().getToken());
    params.put("platform", channel);
    // region is included only when the DALREMEX singleton reports a non-empty value.
    String region = DALREMEX.getInstance().getRegion();
    if (!TextUtils.isEmpty(region)) {
      params.put("region", region);
    }
    params.put("zoneid", zoneID);
    params.put("roleid", roleId);
    params.put("specifiedage", String.valueOf(levelId));
    params.put("age", String.valueOf(vipLevel));
    // Unlike getReportParams, the amount here is the caller's string, passed through unconverted
    // under pre_money.
    params.put("pre_money", preMoney);
    if (!TextUtils.isEmpty(currency)) {
      params.put("currency", currency);
    }
    return params;
  }
}
