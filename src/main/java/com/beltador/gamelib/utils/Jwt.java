/*
 * Splits a JWT string into its three dot-separated segments: the header and payload are
 * Base64-URL-decoded to text, and the signature is kept as received. upgradeRefreshToken reads the
 * payload's exp claim and checks it against the current time plus a configured renewal window in
 * hours. It then either calls the renewal API or emits a successful RenewResult carrying the
 * unchanged token. The parsing and time check run on subscription inside Flowable.create, so a
 * malformed token is reported through the stream's error path rather than thrown to the caller.
 */
package com.beltador.gamelib.utils;

import android.util.Base64;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;
import com.beltador.eki_library.log.PGLog;
import com.beltador.eki_library.model.networkTool.RetrofitClient;
import com.beltador.gamelib.PCPrefer;
import com.beltador.gamelib.exception.FormatException;
import com.beltador.gamelib.model.api.UserApi;
import com.beltador.gamelib.model.bean.ConfigResult;
import com.beltador.gamelib.model.bean.RenewResult;
import com.beltador.gamelib.model.bean.ServerConfig;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;

import java.util.concurrent.TimeUnit;

public class Jwt {

  public static class JwtPayload {

    /**
     * 过期时间
     */
    @JSONField(name = "exp")
    public long expirationTime;
    /**
     * 主题
     */
    @JSONField(name = "sub")
    public String subject;
    /**
     * 受众
     */
    @JSONField(name = "aud")
    public String audience;
    /**
     * JWT 唯一标识
     */
    @JSONField(name = "jti")
    public String jwtId;
    @JSONField(name = "platform")
    public int platform;
    @JSONField(name = "sign")
    public String signature;
    @JSONField(name = "kid")
    public int keyId;
    /**
     * 签发时间
     */
    @JSONField(name = "iat")
    public long issuedAt;

  }


  private final String head;
  private final String payload;
  private final String signature;

  public Jwt(String head, String payload, String signature) {
    this.head = head;
    this.payload = payload;
    this.signature = signature;
  }

  public String getHead() {
    return head;
  }

  public String getPayload() {
    return payload;
  }

  public String getSignature() {
    return signature;
  }

  /**
   * URL_SAFE decoding expects the '-' and '_' alphabet; the bytes become a String in the platform
   * default charset.
   */
  private static String decode(String value) {
    return new String(Base64.decode(value, Base64.URL_SAFE));
  }

  /**
   * The dot is regex-escaped so it splits literally. String.split drops trailing empty parts, so
   * "a.b." yields two parts and throws FormatException just like "a.b".
   */
  public static Jwt parse(final String jwt) {
    final String[] values = jwt.split("\\.");
    if (values.length != 3) {
      throw new FormatException("不是 JWT 格式数据: " + jwt);
    }
    return new Jwt(decode(values[0]), decode(values[1]), values[2]);
  }

  /**
   * 续期过程: 需要确定是否需要进行续期. 如果需要, 请求续期接口得到新的 RefreshToken .
   * @param refreshToken 待确认的 RefreshToken, 可以能需要续期的 RefreshToken
   * @return 流对象, 如果需要续期操作则为续期操作, 如果不需要, 则原样返回传入的 RefreshToken
   */
  public static Flowable<RenewResult> upgradeRefreshToken(final String refreshToken) {
    return Flowable.<String>create(emitter->{
      final JwtPayload jwtPayload = JSON.parseObject(Jwt.parse(refreshToken).getPayload(), JwtPayload.class);
      // If either the client config or its ServerConfig is missing, a default-constructed
      // ServerConfig is used, so the countdown comes from its defaults.
      final ConfigResult clientConfig = PCPrefer.getClientConfig();
      final ServerConfig serverConfig;
      if (clientConfig != null) {
        serverConfig = clientConfig.getConfig();
      } else {
        serverConfig = null;
      }
      final ServerConfig config;
      if (serverConfig == null) {
        PGLog.d("renewal: ServerConfig=null");
        config = new ServerConfig();
      } else {
        config = serverConfig;
      }
      // timeDiff = exp - countdown hours in seconds - now in seconds. Example: exp 1,000,000, a 24
      // h countdown (86,400 s) and now 900,000 give 13,600, so no renewal; with now at 950,000 the
      // result is -36,400, so renewal happens.
      final long timeDiff = jwtPayload.expirationTime - TimeUnit.HOURS.toSeconds(config.getRefreshTokenCountdown()) - System.currentTimeMillis() / 1000;
      PGLog.d(String.format("renewal:     exp   %20s", jwtPayload.expirationTime));
      PGLog.d(String.format("renewal: refresh  -%20s(%dh)", TimeUnit.HOURS.toSeconds(config.getRefreshTokenCountdown()), config.getRefreshTokenCountdown()));
      PGLog.d(String.format("renewal:  client  -%20s", System.currentTimeMillis() / 1000));
      PGLog.d(String.format("renewal:          ---------------------"));
      PGLog.d(String.format("renewal:          =%20s", timeDiff));
      // An empty string means the token is still outside the renewal window, and the token itself
      // means it should be renewed; the concatMap below branches on this, and a timeDiff of
      // exactly 0 counts as needing renewal.
      emitter.onNext(timeDiff > 0 ? "" : refreshToken);
      emitter.onComplete();
    }, BackpressureStrategy.BUFFER)
            .concatMap(newRefreshToken -> {
                if (!newRefreshToken.isEmpty()) {
                    // 获得一个新的 RefreshToken ( Token 还是应该由 Server 产生. )
                    return RetrofitClient.create(UserApi.class).renewal(newRefreshToken);
                } else {
                    // Built locally so subscribers get a RenewResult in both branches, here
                    // holding the original refreshToken.
                    final RenewResult result = Results.success(new RenewResult());
                    result.setRefreshToken(refreshToken);
                    return Flowable.just(result);
                }
            });
  }

}
