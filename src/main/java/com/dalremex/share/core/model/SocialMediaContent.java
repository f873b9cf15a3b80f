/*
 * Gson model of one channel's content: image and title are both lists of MediaTitle,
 * interaction_params binds to an InteractionParams object, and the two interaction type fields
 * stay plain strings.
 */
package com.dalremex.share.core.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SocialMediaContent {
    @SerializedName("media_channel")
    public String mediaChannel;

    @SerializedName("image")
    public List<MediaTitle> image;

    @SerializedName("title")
    public List<MediaTitle> title;

    @SerializedName("interaction_type")
    public String interactionType;

    @SerializedName("interaction_param_type")
    public String interactionParamType;

    @SerializedName("interaction_params")
    public InteractionParams interactionParams;
}
