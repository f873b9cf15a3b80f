/*
 * Gson model of interaction settings, binding snake_case JSON keys such as "top_image" to
 * camelCase fields.
 */
package com.dalremex.share.core.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class InteractionParams {
    @SerializedName("top_image")
    public String topImage;
    @SerializedName("active_url")
    public ActiveUrl activeUrl;
    @SerializedName("self_define_list")
    public List<SelfDefineData> selfDefineList;
}
