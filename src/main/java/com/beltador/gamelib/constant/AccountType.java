/*
 * Holds integer account-type codes. UNKNOWN and QQ share 0, so a stored 0 cannot say which was
 * meant; NONE is -1.
 */
package com.beltador.gamelib.constant;

public @interface AccountType {

    //未知
    int NONE = -1;
    //未知
    int UNKNOWN = 0;
    //qq
    int QQ = 0;
    //phone
    int MOBILE = 1;
    //mail
    int MAIL = 2;

    int GUEST = 3;

    int WECHAT = 4;

    int FACEBOOK = 5;

    int GOOGLE = 6;

    int TWITTER = 7;

    int LINE = 8;

    int KAKAO = 9;

    int GAMECENTER = 10;

    int APPLE = 11;

    int TAPTAP = 14;

    int UNION = 99;

}
