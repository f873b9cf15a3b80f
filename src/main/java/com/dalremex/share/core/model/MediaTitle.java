package com.dalremex.share.core.model;

/**
 * Gson binding of one image or title entry of SocialMediaContent; no field is read yet.
 */
public class MediaTitle {
}
