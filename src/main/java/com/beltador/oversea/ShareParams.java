/*
 * A mutable bean for one share request that holds no logic. Unset strings stay null, the ints stay
 * 0 and webShare stays false.
 */
package com.beltador.oversea;

/**
 * What to share and where; type picks the target (see USDKPlatform.share).
 */
public class ShareParams {
    /**
     * Stays 0 unless set, so a caller that forgets setType asks for target 0.
     */
    private int type;
    private String title;
    private String description;
    private String text;
    /**
     * Holds a path, whereas thumbImageUrl and webUrl hold addresses.
     */
    private String picturePath;
    private String thumbImageUrl;
    private String webUrl;
    /**
     * A plain int id that this class never checks for uniqueness.
     */
    private int shareID;
    /**
     * false unless set.
     */
    private boolean webShare;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getPicturePath() {
        return picturePath;
    }

    public void setPicturePath(String picturePath) {
        this.picturePath = picturePath;
    }

    public String getThumbImageUrl() {
        return thumbImageUrl;
    }

    public void setThumbImageUrl(String thumbImageUrl) {
        this.thumbImageUrl = thumbImageUrl;
    }

    public String getWebUrl() {
        return webUrl;
    }

    public void setWebUrl(String webUrl) {
        this.webUrl = webUrl;
    }

    public int getShareID() {
        return shareID;
    }

    public void setShareID(int shareID) {
        this.shareID = shareID;
    }

    public boolean isWebShare() {
        return webShare;
    }

    public void setWebShare(boolean webShare) {
        this.webShare = webShare;
    }
}
