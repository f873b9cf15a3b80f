/*
 * Plain data holder for an Apple sign-in with a getter and setter per field. Nothing is checked,
 * so the string fields may be null.
 */
package com.beltador.oversea.impl.login.apple;

/**
 * Tokens of an Apple sign-in, kept as JSON in the preferences; requestTime is when they were fetched (ms).
 */
public class AppleResult {
    /**
     * Field names keep the snake_case spelling, with getters and setters named to match, such as
     * getId_token.
     */
    private String id_token;
    private String refresh_token;
    private String code;
    private String name;
    /**
     * Stays 0 until setRequestTime is called.
     */
    private long requestTime;

    public String getId_token() {
        return id_token;
    }

    public void setId_token(String id_token) {
        this.id_token = id_token;
    }

    public String getRefresh_token() {
        return refresh_token;
    }

    public void setRefresh_token(String refresh_token) {
        this.refresh_token = refresh_token;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getRequestTime() {
        return requestTime;
    }

    public void setRequestTime(long requestTime) {
        this.requestTime = requestTime;
    }
}
