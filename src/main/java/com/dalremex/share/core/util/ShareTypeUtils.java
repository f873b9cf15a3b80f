/*
 * Maps string share-type keys to the integer codes of ShareConstant.ShareType through a static map
 * filled once when the class loads.
 */
package com.dalremex.share.core.util;

import java.util.HashMap;
import java.util.Map;

public class ShareTypeUtils {

    /**
     * A key not listed makes get return null, so unboxing that result straight to int would throw
     * NullPointerException; codes 17 to 19, 21 to 23, 26, 28 and 29 have no key here.
     */
    public  static Map<String, Integer> TYPE_MAP = new HashMap();

    static {
        TYPE_MAP.put("WeChat_Share_Chat_Text", 0);//微信-文本
        TYPE_MAP.put("WeChat_Share_Chat_Image", 1);//微信-图片
        TYPE_MAP.put("WeChat_Share_Chat_Link", 2);//微信-H5
        TYPE_MAP.put("WeChat_Share_Moment_Text", 3);//微信朋友圈-文本
        TYPE_MAP.put("WeChat_Share_Moment_Image", 4);//微信朋友圈-图片
        TYPE_MAP.put("WeChat_Share_Moment_Link", 5);//微信朋友圈-H5
        TYPE_MAP.put("Weibo_Share_Post_Text", 6);//微博-文本
        TYPE_MAP.put("Weibo_Share_Post_ImageAndText", 7);//微博-图文
        TYPE_MAP.put("QQ_Share_Chat_ImageAndText", 8);//QQ-图文
        TYPE_MAP.put("QQ_Share_Chat_Image", 9);//QQ-本地图片
        TYPE_MAP.put("QQ_Share_Zone_ImageAndText", 10);//QQ空间
        TYPE_MAP.put("Facebook_Share_Post_Image", 11);//facebook-图文
        TYPE_MAP.put("Facebook_Share_Post_Link", 12);//facebook-link
        TYPE_MAP.put("Instagram_Share_Post_Text", 13);//instagram-文本
        TYPE_MAP.put("Instagram_Share_Post_Image", 14);//instagram-图文
        TYPE_MAP.put("Line_Share_Post_Text", 15);//line-文本
        TYPE_MAP.put("Line_Share_Post_Image", 16);//line-图片
        TYPE_MAP.put("QQ_Share_Chat_Post_Text", 20);//QQ-文本
        TYPE_MAP.put("Twitter_Share_Post_Text", 24);//推特-文本
        TYPE_MAP.put("Twitter_Share_Post_Image", 25);//推特-图文
        // 27 is ShareType.xiaoHongShuImage, reached through the "Redbook" key.
        TYPE_MAP.put("Redbook_Share_Post_ImageAndText", 27);//小红书图文
    }
}
