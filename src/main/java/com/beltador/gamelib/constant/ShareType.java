/*
 * Holds integer share-target codes, each naming a platform and a content kind such as text, image,
 * link or video. Codes run without gaps from 0 to 33, and only tiktokVideo sits outside them, at
 * 99.
 */
package com.beltador.gamelib.constant;

public @interface ShareType {

    // 分享微信朋友
    int weixinText = 0; // 微信文本分享
    int weixinImg = 1; // 微信图片分享
    int weixinWeb = 2; // 微信链接分享
    // 分享朋友圈
    int timeLineText = 3; // 微信文本分享
    int timeLineImg = 4; // 微信图片分享
    int timeLineWeb = 5; // 微信链接分享
    // 分享到新浪微博
    int weiboText = 6; // 新浪微博分享
    int weiboImg = 7; //新浪微博分享 图片
    // 分享到qq
    int qqImgAndText = 8; // qq分享图片加文字
    int qqImg = 9; //  qq分享本地图片
    // 分享qq空间
    int qZoneImgAndText = 10; //  qzone分享图片加文字

    // Facebook
    int facebookImg = 11;
    // Facebook
    int facebookLink = 12;
    int instagramText = 13;
    int instagramImg = 14;
    int lineText = 15;
    int lineImg = 16;
    int facebookVideo = 17;
    int instagramVideo = 18;
    int lineVideo = 19;
    int qqText = 20;
    int qqVideo = 21;
    int weixinVideo = 22;
    int weiboVideo = 23;
    int twitterText = 24;
    int twitterImg = 25;
    int twitterVideo = 26;
    int xiaoHongShuImage = 27;
    int douyinImg = 28;
    int tiktokImg = 29;
    int bilibiliImgAndText = 30;
    int taptapImage = 31;
    int qqZoneImage = 32;
    int discordImage = 33;
    /**
     * Because 99 is taken outside the run, the next free code after discordImage is 34, and codes
     * 34 to 98 remain unassigned.
     */
    int tiktokVideo = 99;
}
