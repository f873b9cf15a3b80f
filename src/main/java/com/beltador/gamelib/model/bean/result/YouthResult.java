/*
 * Holds the minor-protection state returned by the server. fastjson names on the fields map server
 * keys to Java properties, and asResult turns the object into a JSONObject through its getters.
 * The limitType reported there is computed by getLimitType from the limit and loginban values
 * rather than read from a stored field. Several getters pass boxed fields through Converts.unbox
 * before returning.
 */
package com.beltador.gamelib.model.bean.result;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;
import com.beltador.gamelib.utils.Converts;

public class YouthResult extends BaseResult {

  /**
   * Each key equals the JSON name declared on the matching field below, e.g. KEY_LOGINBAN and
   * loginban.
   */
  public static final String KEY_AGE = "age";
  public static final String KEY_CONTENT = "content";
  public static final String KEY_LIMIT = "limit";
  public static final String KEY_LIMIT_TYPE = "limitType";
  public static final String KEY_LOGINBAN = "loginban";
  public static final String KEY_TITLE = "title";

  /**
   * Codes returned by getLimitType; their numeric order does not reflect its precedence, which
   * checks loginban before limit.
   */
  public static final int LIMIT_18 = 3;
  public static final int LIMIT_LOGIN_BAN = 2;
  public static final int LIMIT_TIMEOUT = 1;
  public static final int LIMIT_UNLIMITED = 0;

  /**
   * Older names that share values with LIMIT_LOGIN_BAN, LIMIT_UNLIMITED and LIMIT_TIMEOUT.
   */
  @Deprecated
  public static final int LOGIN_BAN = 2;
  @Deprecated
  public static final int NORMAL = 0;
  @Deprecated
  public static final int ONLINE_OUT = 1;

  private static final String[] contents = {"未限制", "在线时长超限", "宵禁中"};

  @JSONField(name = "age")
  private transient Integer age;
  @JSONField(name = "authstatus")
  private Integer authstatus;
  @JSONField(name = "content")
  private String content;
  /**
   * The server keys loginbanend and loginbanbeg are stored as strings in the curfew end and start
   * fields.
   */
  @JSONField(name = "loginbanend")
  private String curfewEndTime;
  @JSONField(name = "loginbanbeg")
  private String curfewStartTime;
  @JSONField(name = "is_guest")
  private Integer isGuest;
  @JSONField(name = "is_holiday")
  private Integer isHoliday;
  /**
   * The server key hasrealinfo is stored in isVaild, and the accessors keep that spelling.
   */
  @JSONField(name = "hasrealinfo")
  private Integer isVaild;
  @JSONField(name = "limit")
  private transient Integer limit;
  @JSONField(name = "limitType")
  private Integer limitType;
  @JSONField(name = "loginban")
  private transient Integer loginban;
  @JSONField(name = "onlinetoday")
  private Integer onlineToday;
  @JSONField(name = "remaintoday")
  private Integer remainOnline;
  @JSONField(name = "time")
  private transient Long time;
  @JSONField(name = "title")
  private String title;

  /**
   * Round-trips through a JSON string so the result is a plain JSONObject built from the getters;
   * null values, such as a null limitType, are dropped under fastjson's default settings.
   */
  public JSONObject asResult() {
    String json = JSON.toJSONString(this);
    return JSON.parseObject(json);
  }

  public JSONObject export() {
    return asResult();
  }

  public Integer getAge() {
    return age;
  }

  public Integer getAuthstatus() {
    return authstatus;
  }

  public String getContent() {
    return content;
  }

  public String getCurfewEndTime() {
    return curfewEndTime;
  }

  public String getCurfewStartTime() {
    return curfewStartTime;
  }

  public int getIsGuest() {
    return Converts.unbox(isGuest);
  }

  public Integer getIsHoliday() {
    return Converts.unbox(isHoliday);
  }

  public Integer getIsVaild() {
    return Converts.unbox(isVaild);
  }

  public Integer getLimit() {
    return limit;
  }

  public Integer getLimitType() {
    // Boxed copies are read first so a never-set value can be told apart from 0 before unboxing.
    Integer ll = limit, rl = loginban;
    // No server state at all: limit type is unknown.
    if (ll == null && rl == null) return null;

    int limit = Converts.unbox(ll), loginban = Converts.unbox(rl);

    // Login ban states take precedence over the online time limit.
    if (loginban == 1) return LIMIT_LOGIN_BAN;
    // Example: limit=1 with loginban=2 gives LIMIT_18 (3), because loginban is checked first;
    // limit=1 with loginban=0 gives LIMIT_TIMEOUT (1).
    if (loginban == 2) return LIMIT_18;
    if (limit == 1) return LIMIT_TIMEOUT;
    // Any other combination, e.g. limit=0 with loginban=0, or loginban=3, ends here as 0.
    return LIMIT_UNLIMITED;
  }

  public Integer getLoginban() {
    return loginban;
  }

  public Integer getOnlineToday() {
    return Converts.unbox(onlineToday);
  }

  public Integer getRemainOnline() {
    return Converts.unbox(remainOnline);
  }

  public Long getTime() {
    return time;
  }

  public String getTitle() {
    return title;
  }

  public void setAge(Integer age) {
    this.age = age;
  }

  public void setAuthstatus(Integer authstatus) {
    this.authstatus = authstatus;
  }

  public void setContent(String content) {
    this.content = content;
  }

  public void setCurfewEndTime(String curfewEndTime) {
    this.curfewEndTime = curfewEndTime;
  }

  public void setCurfewStartTime(String curfewStartTime) {
    this.curfewStartTime = curfewStartTime;
  }

  public void setIsGuest(Integer isGuest) {
    this.isGuest = isGuest;
  }

  public void setIsHoliday(Integer isHoliday) {
    this.isHoliday = isHoliday;
  }

  public void setIsVaild(Integer isVaild) {
    this.isVaild = isVaild;
  }

  public void setLimit(Integer limit) {
    this.limit = limit;
  }

  public void setLoginban(Integer loginban) {
    this.loginban = loginban;
  }

  public void setOnlineToday(Integer onlineToday) {
    this.onlineToday = onlineToday;
  }

  public void setRemainOnline(Integer remainOnline) {
    this.remainOnline = remainOnline;
  }

  public void setTime(Long time) {
    this.time = time;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public boolean isAdult() {
    return false;
  }
}
