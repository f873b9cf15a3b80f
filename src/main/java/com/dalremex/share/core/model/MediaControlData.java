/*
 * Gson model for media control data; strategy_content stays a raw String rather than a parsed
 * object.
 */
package com.dalremex.share.core.model;

import com.google.gson.annotations.SerializedName;

public class MediaControlData {
    @SerializedName("strategy_content")
    public String strategy_content;
    @SerializedName("a_code")
    public String aCode;
    @SerializedName("entry_code")
    public String entry_code;
    @SerializedName("entry_strategy_id")
    public int entry_strategy_id;
}
