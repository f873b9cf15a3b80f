/*
 * Groups integer codes for share targets in ShareType and for share outcomes in ShareCode.
 */
package com.dalremex.share.core.base;

public class ShareConstant {
    /**
     * An annotation type used only as a holder, so its fields are implicitly public static final.
     * Codes run from 0 to 29 with no gaps, and ShareTypeUtils maps its string keys onto part of
     * this range.
     */
    public @interface ShareType {
        public static int weixinText = 0;
        public static int weixinImg = 1;
        public static int weixinWeb = 2;
        public static int timeLineText = 3;
        public static int timeLineImg = 4;
        public static int timeLineWeb = 5;
        public static int weiboText = 6;
        public static int weiboImg = 7;
        public static int qqImgAndText = 8;
        public static int qqImg = 9;
        public static int qZoneImgAndText = 10;
        public static int facebookImg = 11;
        public static int facebookLink = 12;
        public static int instagramText = 13;
        public static int instagramImg = 14;

        public static int lineText = 15;
        public static int lineImg = 16;

        public static int facebookVideo = 17;
        public static int instagramVideo = 18;
        public static int lineVideo = 19;

        public static int qqText = 20;
        public static int qqVideo = 21;
        public static int weixinVideo = 22;
        public static int weiboVideo = 23;

        public static int twitterText = 24;
        public static int twitterImg = 25;
        public static int twitterVideo = 26;

        public static int xiaoHongShuImage = 27;
        public static int tiktokImg = 28;
        public static int tiktokVideo = 29;

    }

    /**
     * Zero is success and every other code is negative; -4 through -8 have no constant here, so -9
     * for an unsupported type stands apart from the rest.
     */
    public static interface ShareCode {
        public static int SHARE_SUCCESS = 0;
        public static int SHARE_FAILED = -1;
        public static int SHARE_CANCEL = -2;
        public static int SHARE_APP_NOT_INSTALL = -3;
        public static int SHARE_TYPE_NOT_SUPPORT = -9;
    }
}
