package com.dalremex.share.core.model;

import com.google.gson.annotations.SerializedName;

/**
 * Gson binding: where a share opens the game, by schema URL or deep link.
 */
public class ActiveUrl {
    @SerializedName("active_schema_url")
    public String activeSchemaUrl;

    @SerializedName("active_deep_link")
    public String activeDeepLink;
}
