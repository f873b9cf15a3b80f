/*
 * Holds route URIs as constants. The annotation declares no elements, and its fields are
 * implicitly public static final strings. Every value uses the papersdk scheme. Most sit under api
 * and a feature area such as account, pay, share or notification, with a few under view, web or
 * internal. Deprecation marks only warn at compile time, and the deprecated values stay usable.
 */
package com.beltador.gamelib.constant;

public @interface RouterUrlType {
    @Deprecated
    String LOGIN = "papersdk://api/account/login";
    String LOGOUT = "papersdk://api/account/logout";
    String NORMAL_ACCOUNT_BIND_THIRD = "papersdk://api/account/bind/tothird";
    String PAPER_BIND_TP = "papersdk://api/account/bind/papertotp";
    String REGISTER_ACCOUNT = "papersdk://api/account/register";
    String ACCOUNT_UNBINDTP = "papersdk://api/account/bind/unbindtp";
    String GUEST_BIND_PAPER = "papersdk://api/account/bind/guest";
    /**
     * This is GUEST_BIND_PAPER's path plus a ui segment, and REAL_NAME_UI pairs with
     * REAL_NAME_VERIFY the same way. Each shorter value is a prefix of the longer one, so they
     * must be told apart by the full string, not a starts-with test.
     */
    String GUEST_BIND_PAPER_UI = "papersdk://api/account/bind/guest/ui";
    String SUBMIT_GAME_DATA = "papersdk://api/account/submitdata";
    String USER_REPORT = "papersdk://api/reportUI";
    /**
     * Adds a v2 segment to USER_REPORT's path rather than using a new area; TLOG_JOIN_V2 follows
     * the same pattern.
     */
    String USER_REPORT_V2 = "papersdk://api/reportUI/v2";
    String LOG_SWITCH = "papersdk://api/test/logswitch";
    @Deprecated
    String PASSWORD_LOGIN = "papersdk://api/account/passwordlogin";
    @Deprecated
    String REGISTER_PHONE = "papersdk://api/account/regphone";
    @Deprecated
    String VERIFY_CODE_LOGON = "papersdk://api/account/regloginphone";
    @Deprecated
    String SEND_PHONE_CODE = "papersdk://api/account/phonecode";
    @Deprecated
    String REFRESH_TOKEN = "papersdk://api/account/refreshtoken";
    String VERIFY_CODE = "papersdk://api/account/verifycode";
    @Deprecated
    String REGISTER_EMAIL = "papersdk://api/account/regemail";
    @Deprecated
    String SEND_EMAIL_CODE = "papersdk://api/account/emailcode";
    @Deprecated
    String RESET_PHONE_PWD = "papersdk://api/account/resetpass/phone";
    @Deprecated
    String RESET_EMAIL_PWD = "papersdk://api/account/resetpass/email";
    String PAY = "papersdk://api/pay/buy";
    String QUERY_TRADE_STATUS = "papersdk://api/pay/tradeStatus";
    String GET_USER_INFO = "papersdk://api/account/userinfo";
    String INIT = "papersdk://api/game/init";
    String SHARE = "papersdk://api/share";
    String FOLLOW = "papersdk://api/share/follow";
    /**
     * LANGUAGES and SYSTEM_LANGUAGE hold the same URI. Mapping a value back to a constant name
     * cannot tell them apart, and both reach one route.
     */
    String LANGUAGES = "papersdk://api/game/language";
    /**
     * The value ends in exists. It is a different route from EXIT, which is game/exit.
     */
    String ACCOUNT_EXIT = "papersdk://api/account/exists";
    String RENEWAL = "papersdk://api/account/renewal";
    String DATA_MIGRATE = "papersdk://api/account/migratedata";
    String GET_REAL_NAME = "papersdk://api/account/realnameinfo";
    /**
     * The AA_ routes all live under account/youth. They are separate from plain account routes
     * with similar names, such as REFRESH_TOKEN and VERIFY_TOKEN, which are deprecated.
     */
    String AA_LOGIN = "papersdk://api/account/youth/login";
    String AA_LOGIN_PASSWORD = "papersdk://api/account/youth/passwordlogin";
    String AA_LOGIN_VERIFYCODE = "papersdk://api/account/youth/regloginphone";
    String AA_FAST_LOGIN = "papersdk://api/account/youth/fastlogin";
    String AA_REFRESH_TOKEN = "papersdk://api/account/youth/refreshtoken";
    String AA_VERIFY_TOKEN = "papersdk://api/account/youth/verifytoken";
    String AA_CHECK_LOGIN = "papersdk://api/account/youth/checklogin";
    String AA_PHONE_AUTO_CHECK = "papersdk://api/account/youth/phone/automatic/check";
    String AA_PHONE_AUTO_LOGIN = "papersdk://api/account/youth/phone/automatic/login";
    String ANTI_ADDICTION = "papersdk://api/account/antiaddiction"; //实名成年校验
    /**
     * The test route is ANTI_ADDICTION's path with a test segment added.
     */
    String ANTI_ADDICTION_TEST = "papersdk://api/account/antiaddiction/test"; //实名成年校验
    @Deprecated
    String VERIFY_TOKEN = "papersdk://api/account/verifytoken"; //token校验接口
    String SEND_CODE = "papersdk://api/account/code";
    String REAL_NAME_VERIFY = "papersdk://api/account/bind/realname";
    String REAL_NAME_UI = "papersdk://api/account/bind/realname/ui";
    String UI_CONFIG = "papersdk://api/account/login/ui/config";
    String USER_AGREEMENT = "papersdk://api/account/useragreement";
    String FACE_VERIFY = "papersdk://api/account/youth/faceverify";
    String ORDER_COMPLETER = "papersdk://api/pay/ordercomplete";
    String WEB = "papersdk://web";
    String OSS_UPLOAD = "papersdk://api/oss/upload";
    String SYSTEM_LANGUAGE = "papersdk://api/game/language";
    String EXIT = "papersdk://api/game/exit";
    String QUERY_BIND = "papersdk://api/account/bind/info";
    String RESET_PASSWORD = "papersdk://api/account/resetpass";
    //安全系统
    String SECURITY_SEND_CODE = "papersdk://api/account/security/code/send";
    String SECURITY_VERIFY_CODE = "papersdk://api/account/security/code/verify";
    String SECURITY_RESET_PASSWORD = "papersdk://api/account/security/resetpass";
    String SECURITY_BIND = "papersdk://api/account/security/bind/account";
    String SECURITY_BIND_SECURITY = "papersdk://api/account/security/bind/secuity";
    String SECURITY_GET = "papersdk://api/account/security/get";

    String COPY_STRING = "papersdk://api/game/copystring";

    String LOGIN_BIND_PHONE = "papersdk://api/account/loginbindphone";

    String LOGIN_INVALID = "papersdk://api/account/login/invalid";

    String UPDATE_GAME_REGION = "papersdk://api/game/update";

    /**
     * APP_INSTALL and OPEN_APP sit under share, and their last segments, install and wakeup,
     * differ from the constant names.
     */
    String APP_INSTALL = "papersdk://api/share/install";
    String OPEN_APP = "papersdk://api/share/wakeup";
    @Deprecated
    String NETWORK_DIAGNOSIS = "papersdk://api/monitor/network/checkUI";

    /**
     * Push-related routes use three areas: notification here, push for PUSH_SWITCH and
     * PUSH_SET_NIGHT, and cloudpush for PUSH_TAG.
     */
    String LOCAL_PUSH_REGISTER = "papersdk://api/notification/register"; //注册本地推送
    String LOCAL_PUSH_CANCEL_ALL = "papersdk://api/notification/removeAll"; //取消所有本地推送
    String LOCAL_PUSH_CANCEL = "papersdk://api/notification/removeWithIds"; //取消指定本地推送
    String NOTIFICATION_ENABLE = "papersdk://api/notification/isenabled"; //判断是否开启了推送权限
    String NOTIFICATION_SETTING = "papersdk://api/notification/setting"; //打开推送权限设置界面


    //移交APP
    String TAKE_OVER_CODE_SHOW = "papersdk://api/takeovercode/index"; //移交码界面
    String TAKE_OVER_CODE_CREATE = "papersdk://api/takeovercode/create"; //生成移交码
    String TAKE_OVER_CODE_USE = "papersdk://api/takeovercode/takeover"; //使用移交码
    String TAKE_OVER_CODE_TP = "papersdk://api/takeovercode/takeover3rd"; //第三方账号移交
    /**
     * TAKEOVER_LOGIN also sits under takeovercode, not account, and its last segment is
     * guestlogin.
     */
    String TAKEOVER_LOGIN = "papersdk://api/takeovercode/guestlogin";
    String LOGCAT_VIEWER = "papersdk://api/debug/openlog"; //debug内打开日志

    String IS_GUEST = "papersdk://api/account/isguest"; //判断是否是游客账号

    String PUSH_SWITCH = "papersdk://api/push/switch"; //关闭 推送

    String PUSH_SET_NIGHT = "papersdk://api/push/nightarea"; //静默设置

    /**
     * REPORT_CHARGE, CB_REPORT_DURATION and CHECK_CHARGE use api/youth, not the account/youth area
     * of the AA_ routes.
     */
    String REPORT_CHARGE = "papersdk://api/youth/reportcharge";
    String QUERY_PRODUCT = "papersdk://api/pay/productinfo"; //查询商品
    String PUSH_TAG = "papersdk://api/cloudpush/tags"; //云推送tag

    //权限
    String PERMISSION_CHECK = "papersdk://api/permission/check"; //权限检测方法
    String PERMISSION_REQUEST = "papersdk://api/permission/request"; //权限请求方法
    String PERMISSION_COMPLIANCE_REQUEST = "papersdk://api/permission/compliancerequest"; //权限合规请求方法
    String PERMISSION_SHOULD_SHOW = "papersdk://api/permission/shouldshowrationale"; //是否需要显示权限说明
    String PERMISSION_SETTING = "papersdk://api/permission/opensettings"; //打开权限设置

    String CB_REPORT_DURATION = "papersdk://api/youth/reportonline"; //上报在线时长
    String CHECK_CHARGE = "papersdk://api/youth/checkcharge"; //checkCharge

    String CURRENCY_DETAIL = "papersdk://api/pay/currency/detail";

    String TLOG_DEVICE = "papersdk://api/tlog/getdeviceinfo"; //tlog 获取上报数据
    String TLOG_SEND = "papersdk://api/tlog/send"; //tlog 上传数据
    String TLOG_JOIN = "papersdk://api/tlog/join";
    String TLOG_JOIN_V2 = "papersdk://api/tlog/join/v2";
    /**
     * TLOG_INTERNAL is the only value under the internal area rather than api.
     */
    String TLOG_INTERNAL = "papersdk://internal/tlog";

    String JS_NOTIFICATION = "papersdk://view/webview/jsNotification";

    String GUEST_BIND_PHONE = "papersdk://api/account/bind/guesttophone";

    String TP_BIND_EMAIL = "papersdk://api/account/bind/tptoemail";
    String GUEST_BIND_EMAIL = "papersdk://api/account/bind/guesttoemail";

    String DOWNLOAD_FILE_QUERY = "papersdk://api/download/query";
    String DOWNLOAD_FILE = "papersdk://api/download/download";
    String DOWNLOAD_LIST_QUERY = "papersdk://api/download/list/query";
    String DOWNLOAD_LIST = "papersdk://api/download/list/download";
    /**
     * The list actions sit under download/list, and the pause action's segment is suspend.
     */
    String DOWNLOAD_PAUSE = "papersdk://api/download/list/suspend";
    String DOWNLOAD_DELETE = "papersdk://api/download/list/delete";

    /**
     * The aiHelp segments are mixed case. URI paths are case-sensitive, so keep the case as
     * written.
     */
    String AIHELP_INIT = "papersdk://api/aiHelp/initAndStartMsgCountListener";
    String AIHELP_LANGUAGE = "papersdk://api/aiHelp/setLanguage";
    String AIHELP_OPEN = "papersdk://api/aiHelp/openUI";
    String AIHELP_UPDATE_USER = "papersdk://api/aiHelp/updateUserInfo";

    String IS_EMULATOR = "papersdk://api/device/isEmulator";

    String SDK_INFO = "papersdk://api/sdkInfo";

    String OPEN_WEB = "papersdk://view/webview";

    String CLOSE_WEB = "papersdk://view/webview/closed";

    String HAS_LOCAL_GUEST = "papersdk://api/account/haslocalguest";

    /**
     * The last three routes sit in their own areas: track for APPSFLYER_DEEPLINK and TRACK_EVENT,
     * and app for APP_REVIEW. TRACK_EVENT is the parent path of the deeplink route.
     */
    String APPSFLYER_DEEPLINK = "papersdk://api/track/appsflyer/deeplink";
    String APP_REVIEW = "papersdk://api/app/review";
    String TRACK_EVENT = "papersdk://api/track";


}
