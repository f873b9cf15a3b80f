package com.dalremex.share.core.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson binding of the scene entry answer: the configured entries, first one used.
 */
public class MediaControlResponse {
    @SerializedName("ret")
    public int ret;

    @SerializedName("msg")
    public String msg;

    @SerializedName("list")
    public List<MediaControlData> list;
}
