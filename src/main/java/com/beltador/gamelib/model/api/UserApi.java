/*
 * Declares the account service's HTTP endpoints for Retrofit: guest creation, login, binding
 * email, phone or third-party accounts, verification codes, password reset, real-name info,
 * takeover codes, token refresh and risk checks. Most calls are GETs with query parameters that
 * return an RxJava Flowable of a result bean. Token renewal and the risk endpoints use
 * form-encoded POST and return Flowable, Call or Observable. Account-bound calls take the user's
 * nid and token as query parameters. Two methods named guestBindEmail hit different paths:
 * /v1/gamebindemail takes a map, /v1/bindguestaccount takes two guest credential pairs. The
 * argument list therefore decides which endpoint is called.
 */
package com.beltador.gamelib.model.api;

import com.beltador.gamelib.annotation.RiskCheckConfig;
import com.beltador.gamelib.model.bean.AccountDetectResult;
import com.beltador.gamelib.model.bean.AuthLoginResult;
import com.beltador.gamelib.model.bean.BaseSvrResult;
import com.beltador.gamelib.model.bean.BindInfoResult;
import com.beltador.gamelib.model.bean.CheckTPResult;
import com.beltador.gamelib.model.bean.GuestBindResult;
import com.beltador.gamelib.model.bean.GuestCheckResult;
import com.beltador.gamelib.model.bean.GuestResult;
import com.beltador.gamelib.model.bean.QueryAgeResult;
import com.beltador.gamelib.model.bean.RegisterResult;
import com.beltador.gamelib.model.bean.RenewResult;
import com.beltador.gamelib.model.bean.TakeOverCodeResult;
import com.beltador.gamelib.model.bean.ThirdLoginDetailResult;
import com.beltador.gamelib.model.bean.result.BindResult;
import com.beltador.gamelib.model.bean.result.QueryRNResult;
import com.beltador.gamelib.model.bean.result.RefreshTokenResult;
import com.beltador.gamelib.model.bean.result.RiskResult;
import com.beltador.gamelib.model.bean.result.TakeOverCodeUseResult;

import io.reactivex.Flowable;
import io.reactivex.Observable;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public interface UserApi {

    /**
     * 生成游客账号（设备号注册）
     *
     * @param deviceId 设备ID
     */
    @GET("/v2/genguest")
    Flowable<GuestResult> getGuestAccount(@Query("deviceid") String deviceId);

    /**
     * 生成游客账号（设备号注册）
     *
     * @param device 设备标识串
     */
    @GET("/v1/genguest")
    Flowable<GuestResult> getUnbindGuestAccount(@Query("device") String device);


    /**
     * 账号登录接口（名字，邮箱，游客账号）
     *
     * @param username 账号（名字，邮箱，游客账号）
     * @param password 密码
     */
    @GET("/v1/login")
    Flowable<AuthLoginResult> accountLogin(@Query("account") String username, @Query("password") String password);

    @GET("/v1/login")
    @RiskCheckConfig
    Flowable<AuthLoginResult> guestLogin(@Query("account") String guestname, @Query("password") String password);

    /**
     * 检测游客账号是否绑定接口
     *
     * @param nid   用户NID
     * @param token 用户令牌
     * @return 是否绑定
     */
    @GET("/v1/isguest")
    Flowable<GuestCheckResult> checkGuest(@Query("nid") String nid, @Query("token") String token);


    /**
     * token验证接口
     *
     * @param nid   用户NID
     * @param token 用户令牌
     */
    @GET("/v2/verify")
    Flowable<BaseSvrResult> verifyToken(@Query("nid") String nid, @Query("token") String token);

    /**
     * 绑定邮箱,已经绑定过的游客账号
     *
     * @param params 请求参数
     * @return 绑定结果
     */
    @GET("/v1/gamebindemail")
    Flowable<BindResult> guestBindEmail(@QueryMap Map<String, String> params);

        /**
         * 绑定手机号,已经绑定过的游客账号
         *
         * @param params 请求参数
         * @return 绑定结果
         */
        @GET("/v1/gamebindphone")
        Flowable<BindResult> guestBindPhone(@QueryMap Map<String, String> params);


    /**
     * 游客账号绑定第三方账号
     *
     * @param data 请求参数
     * @return 绑定结果
     */
    @GET("/v1/gamebind3rd")
    Flowable<GuestBindResult> guestBindTp(@QueryMap Map<String, String> data);

    /**
     * 邮箱直接注册
     *
     * @param map 请求参数
     */
    @GET("/v1/regemailbycode")
    Flowable<RegisterResult> registerEmailAccount(@QueryMap Map<String, String> map);

        /**
         * 手机号注册
         *
         * @param map 请求参数
         */
        @GET("/v1/regphone")
        Flowable<RegisterResult> registerPhoneAccount(@QueryMap Map<String, String> map);


    /**
     * 通过邮箱、手机号验证码重置密码
     *
     * @param nid         用户NID
     * @param token       用户token
     * @param accounttype 账号类型
     * @param password    密码
     * @param code        手机/邮箱验证码
     */
    @GET("/v1/resetpasscode")
    Flowable<BaseSvrResult> resetPassById(@Query("nid") String nid, @Query("token") String token,
                                          @Query("accounttype") int accounttype,
                                          @Query("password") String password, @Query("code") String code);

    /**
     * Takes the same nid, token and accounttype that resetPassById and verifyCodeById send
     * alongside a code. The three calls therefore share how the account and its type are
     * identified.
     */
    @GET("/v1/codebyid")
    Flowable<BaseSvrResult> sendCodeById(@Query("nid") String nid, @Query("token") String token, @Query("accounttype") int accounttype);

    /**
     * Same path as sendCodeById with an added scene parameter. A null scene is dropped from the
     * query, which makes the request identical to sendCodeById.
     */
    @GET("/v1/codebyid")
    Flowable<BaseSvrResult> sendCodeByIdScene(@Query("nid") String nid, @Query("token") String token, @Query("accounttype") int accounttype, @Query("scene") String scene);

    /**
     * Checks a code against the same nid, token and accounttype used to request it. The reply is
     * only the basic server result.
     */
    @GET("/v1/verifycodebyid")
    Flowable<BaseSvrResult> verifyCodeById(@Query("nid") String nid, @Query("token") String token, @Query("accounttype") int accounttype, @Query("code") String code);

    /**
     * 游客账号绑定游客账号
     *
     * @param gaccount  绑定游客账号
     * @param gpassword 绑定游客密码
     * @param account   游客账号
     * @param password  游客密码
     */
    @GET("/v1/bindguestaccount")
    Flowable<BaseSvrResult> guestBindEmail(@Query("gaccount") String gaccount, @Query("gpassword") String gpassword, @Query("account") String account,
                                           @Query("password") String password);

    /**
     * 重置手机密码
     *
     * @param phone    手机号码
     * @param password 新密码
     * @param code     验证码
     */
    @GET("/v1/resetpassphone")
    Flowable<BaseSvrResult> resetPhonePassword(@Query("phone") String phone, @Query("password") String password, @Query("code") String code);

    /**
     * 重置邮箱密码
     *
     * @param account  Email账号
     * @param password 新密码
     * @param code     邮箱验证码
     */
    @GET("/v1/resetpassemailraw")
    Flowable<BaseSvrResult> resetEmailPassword(@Query("account") String account, @Query("password") String password, @Query("code") String code);

    /**
     * 查询是否绑定接口
     *
     * @param nid 用户NID
     * @return 绑定情况
     */
    @GET("/v1/3rdlogin/name")
    Flowable<BindInfoResult> getBindInfo(@Query("nid") String nid);

    /**
     * 第三方取用户具体绑定渠道信息接口
     *
     * @param params 请求参数
     * @return 绑定情况
     */
    @GET("/v1/3rdlogin/detail")
    Flowable<ThirdLoginDetailResult> getUserInfo(@QueryMap Map<String, Object> params);

    /**
     * 第三方登录
     *
     * @param params 请求参数
     */
    @GET("/v1/3rdlogin/login")
    Flowable<AuthLoginResult> authLogin(@QueryMap Map<String, String> params);

    /**
     * 第三方登录后对账号进行绑定
     *
     * @param params 请求参数
     */
    @GET("/v1/3rdlogin/bind")
    Flowable<BaseSvrResult> bindThirdParty(@QueryMap Map<String, String> params);

    /**
     * 第三方登录将账号绑定邮箱
     *
     * @param nid      用户NID
     * @param token    用户登录过程中获取的token
     * @param email    绑定邮箱
     * @param password 密码
     */
    @GET("/v1/3rdlogin/bindemail")
    Flowable<BaseSvrResult> thirdPartyBindEmail(@Query("nid") String nid, @Query("token") String token
            , @Query("email") String email, @Query("password") String password);

    /**
     * Overload of the previous thirdPartyBindEmail on the same path, with an extra code parameter.
     * Java picks the method by argument count. A null code is dropped, so the request then matches
     * the four-argument form.
     */
    @GET("/v1/3rdlogin/bindemail")
    Flowable<BaseSvrResult> thirdPartyBindEmail(@Query("nid") String nid, @Query("token") String token
            , @Query("email") String email, @Query("password") String password, @Query("code") String code);

        /**
         * 第三方登录将账号绑定手机号
         *
         * @param params 请求参数
         */
        @GET("/v1/account/3rd/login/bind/phone")
        Flowable<AuthLoginResult> loginBindPhone(@QueryMap Map<String, Object> params);

    /**
     * 解绑第三方账号接口
     *
     * @param params 请求参数
     */
    @GET("/v1/ungamebind3rd")
    Flowable<GuestBindResult> guestUnbindTp(@QueryMap Map<String, String> params);

    /**
     * 更新token
     */
    @GET("/v1/token")
    Flowable<RefreshTokenResult> refreshToken(@Query("refreshtoken") String refreshToken);

    /**
     * 获取身份证认证信息
     */
    @GET("/v1/getrealinfo")
    Flowable<QueryRNResult> getRealInfo(@Query("nid") String nid, @Query("token") String token);

    /**
     * 提交实名认证信息
     */
    @GET("/v1/addrealinfo")
    Flowable<BaseSvrResult> addRealInfo(@QueryMap Map<String, String> data);

    /**
     * Youth-path counterpart of addRealInfo. Both send the caller's map as query parameters
     * unchanged, so the map alone decides which fields reach the server.
     */
    @GET("/v1/youth/addrealinfo3rd")
    Flowable<BaseSvrResult> addRealInfo3rd(@QueryMap Map<String, String> data);

    /**
     * 第三方登录获取实名认证信息
     */
    @GET("/v1/queryrealinfo3rd")
    Flowable<QueryAgeResult> tpQueryAge(@QueryMap Map<String, String> data);

    /**
     * 检测账号是否存在
     */
    @GET("/v1/accountexists?ignorePhonePass=true")
    Flowable<AccountDetectResult> detectAccount(@Query("account") String account);

    /**
     * /v1/takeovercode/index
     * 查看已有的接管码接口
     */

    @GET("/v1/takeovercode/index")
    Flowable<TakeOverCodeResult> getTakeOverCode(@Query("nid") String nid, @Query("token") String token);

    /**
     * /v1/takeovercode/takeover
     * 使用接管码接口
     */

    @GET("/v1/takeovercode/takeover")
    Flowable<TakeOverCodeUseResult> useTakeoverCode(@Query("code") String code, @Query("password") String password);


    /**
     * /v1/takeovercode/create
     * 接管码生成接口
     */

    @GET("/v1/takeovercode/create")
    Flowable<TakeOverCodeResult> createTakeoverCode(@Query("nid") String nid, @Query("token") String token, @Query("password") String password);

    /**
     * 检查第三方账号接管
     */
    @GET("/v1/takeovercode/check3rd")
    Flowable<CheckTPResult> TpTakeoverCheck(@QueryMap Map<String, String> params);

    /**
     * 第三方账号接管
     */
    @GET("/v1/takeovercode/takeover3rd")
    Flowable<TakeOverCodeUseResult> Tptakeover(@QueryMap Map<String, String> params);


    /**
     * 续期token
     */
    @FormUrlEncoded
    @POST("/v1/token/renewal")
    Flowable<RenewResult> renewal(@Field("refresh_token") String refreshToken);

    /**
     * Reports risk information by form POST. type goes out as a decimal field, and a null
     * deviceToken, account, phone or extra is left out of the body. Returns the parsed RiskResult
     * as a Flowable.
     */
    @RiskCheckConfig
    @FormUrlEncoded
    @POST("/v2/riskinfo")
    Flowable<RiskResult> riskInfo(@Field("type") int type, @Field("devicetoken") String deviceToken, @Field("account") String account,
                                  @Field("phone") String phone, @Field("extra") String extra);

    /**
     * Same request as riskInfo, returned as a Retrofit Call. Callers can run it with execute() on
     * the current thread or with enqueue and a callback, outside RxJava.
     */
    @RiskCheckConfig
    @FormUrlEncoded
    @POST("/v2/riskinfo")
    Call<RiskResult> riskInfo2(@Field("type") int type, @Field("devicetoken") String deviceToken, @Field("account") String account,
                                  @Field("phone") String phone, @Field("extra") String extra);

    /**
     * Unlike the other endpoints, this one yields the response as a String rather than a result
     * bean, so the caller parses it. isriskhandle is sent as an int form field.
     */
    @RiskCheckConfig
    @FormUrlEncoded
    @POST("/v1/risk/captchainit")
    Observable<String> captchaInit(@Field("channel") String channel, @Field("nid") String nid,
                                   @Field("account") String account, @Field("phone") String phone,
                                   @Field("extra") String extra, @Field("isriskhandle") int isriskhandle );

    /**
     * Sends the same channel, nid, account and phone fields as captchaInit, and each ext entry
     * becomes an extra form field. Pass an empty map when there is nothing to add, because a null
     * ext is rejected before sending.
     */
    @RiskCheckConfig
    @FormUrlEncoded
    @POST("/v1/risk/captchaverify")
    Observable<BaseSvrResult> captchaVerify(@Field("channel") String channel, @Field("nid") String nid,
                                            @Field("account") String account, @Field("phone") String phone,
                                            @FieldMap Map<String, String> ext,
                                            @Field("isriskhandle") int isriskhandle);

        /**
         * 获取手机号验证码
         */
        @GET("/v1/phonecode")
        Flowable<BaseSvrResult> sendPhoneCode(@Query("phone") String phone);

        /**
         * 获取手机号验证码
         */
        @GET("/v1/phonecode")
        Flowable<BaseSvrResult> sendPhoneCodeByScene(@Query("phone") String phone, @Query("scene") String sce);

        /**
         * 校验手机验证码
         */
        @GET("/v1/phonecodecheck")
        Flowable<BaseSvrResult> checkPhoneCode(@Query("phone") String phone, @Query("code") String code);

        /**
         * 获取邮箱验证码
         */
        @GET("/v1/emailcoderaw")
        Flowable<BaseSvrResult> sendEmailCode(@Query("Email") String email);

        /**
         * 校验邮箱验证码
         */
        @GET("/v1/emailcoderawcheck")
        Flowable<BaseSvrResult> checkEmailCode(@Query("account") String account, @Query("code") String code);

        /**
         * 一键登录
         */
        @GET("/v1/oneclickreglogin")
        Flowable<AuthLoginResult> phoneAutoLogin(@Query("thirdtoken") String thirdToken);

        /**
         * 手机验证码登录
         */
        @GET("/v1/regloginphone")
        Flowable<AuthLoginResult> phoneRegLogin(@Query("phone") String phone, @Query("code") String code);

}
