/*
 * Ties each share channel to a fully qualified class name kept as a plain string in invokeName, so
 * nothing here links to those classes at compile time.
 */
package com.dalremex.share.core.base;

public enum ShareTypeParams {
    Facebook("com.dalremex.facebook.FacebookShare"),
    Twitter("com.dalremex.twitter.TwitterShare"),
    Social("com.dalremex.social.SocialShare"),
    QQ("com.dalremex.qq.QQShare"),
    WB("com.dalremex.weibo.WeiBoShare"),
    WX("com.dalremex.wx.WXShare"),
    XHS("com.dalremex.xhs.XHSShare"),
    TIKTOK("com.dalremex.tiktok.TikTokShare");

    public final String invokeName;

    ShareTypeParams(String invokeName) {
        this.invokeName = invokeName;
    }
}
