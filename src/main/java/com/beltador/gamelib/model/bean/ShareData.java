/*
 * Mutable description of one share action: description, text and title strings, a web URL and a
 * thumbnail URL, a picture path, an image list, a numeric share id and type, and a web-share flag.
 * The accessors pass values straight through. mediaChannel and sceneCode are public fields with no
 * accessors, so callers read and write them directly.
 */
package com.beltador.gamelib.model.bean;

public class ShareData {

    private String description;
    private String handleId;
    private String[] imageList;
    /**
     * The accessor pair for this flag is isWebShare and setWebShare, so bean-style mappers see the
     * property as webShare.
     */
    private boolean isWebShare;
    /**
     * Public and without accessors; null until assigned.
     */
    public String mediaChannel;
    private String picturePath;
    private int shareId;
    public String sceneCode;
    private String superSection;
    private String superTopic;
    private String text;
    private String thumbImageUrl;
    private String title;
    private int type;
    private String webUrl;

    public String getDescription() {
        return this.description;
    }

    public String getHandleId() {
        return this.handleId;
    }

    /**
     * Returns the stored array itself, so changing its elements changes this ShareData as well.
     */
    public String[] getImageList() {
        return imageList;
    }

    public String getPicturePath() {
        return this.picturePath;
    }

    public int getShareId() {
        return shareId;
    }

    public String getSuperSection() {
        return this.superSection;
    }

    public String getSuperTopic() {
        return this.superTopic;
    }

    public String getText() {
        return this.text;
    }

    public String getThumbImageUrl() {
        return this.thumbImageUrl;
    }

    public String getTitle() {
        return this.title;
    }

    public int getType() {
        return this.type;
    }

    public String getWebUrl() {
        return this.webUrl;
    }

    public boolean isWebShare() {
        return this.isWebShare;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setHandleId(String handleId) {
        this.handleId = handleId;
    }

    public void setImageList(String[] imageList) {
        this.imageList = imageList;
    }

    public void setPicturePath(String picturePath) {
        this.picturePath = picturePath;
    }

    public void setShareId(int shareId) {
        this.shareId = shareId;
    }

    public void setSuperSection(String superSection) {
        this.superSection = superSection;
    }

    public void setSuperTopic(String superTopic) {
        this.superTopic = superTopic;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setThumbImageUrl(String thumbImageUrl) {
        this.thumbImageUrl = thumbImageUrl;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setWebShare(boolean isWebShare) {
        this.isWebShare = isWebShare;
    }

    public void setWebUrl(String webUrl) {
        this.webUrl = webUrl;
    }
}
