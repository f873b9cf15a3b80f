/*
 * Gson root model holding the list under "social_media_content".
 */
package com.dalremex.share.core.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class StrategyContent {
    @SerializedName("social_media_content")
    public List<SocialMediaContent> socialMediaContent;
}
