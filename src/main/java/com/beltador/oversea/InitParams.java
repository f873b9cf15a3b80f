/*
 * A mutable holder of six keys, each with a getter and setter and no validation. Any key that is
 * never set stays null.
 */
package com.beltador.oversea;

/**
 * Keys of the sign-in and analytics services, read from the string configs.
 */
public class InitParams {
    private String appsflyerKey;
    private String googleClientId;
    private String twitterKey;
    private String twitterSecret;
    /**
     * Used together with appleRedirectUri for the Apple web sign-in.
     */
    private String appleClientId;
    /**
     * Read through its getter only, and nothing here checks its format.
     */
    private String appleRedirectUri;

    public String getAppsflyerKey() {
        return appsflyerKey;
    }

    public void setAppsflyerKey(String appsflyerKey) {
        this.appsflyerKey = appsflyerKey;
    }

    public String getGoogleClientId() {
        return googleClientId;
    }

    public void setGoogleClientId(String googleClientId) {
        this.googleClientId = googleClientId;
    }

    public String getTwitterKey() {
        return twitterKey;
    }

    public void setTwitterKey(String twitterKey) {
        this.twitterKey = twitterKey;
    }

    public String getTwitterSecret() {
        return twitterSecret;
    }

    public void setTwitterSecret(String twitterSecret) {
        this.twitterSecret = twitterSecret;
    }

    public String getAppleClientId() {
        return appleClientId;
    }

    public void setAppleClientId(String appleClientId) {
        this.appleClientId = appleClientId;
    }

    public String getAppleRedirectUri() {
        return appleRedirectUri;
    }

    public void setAppleRedirectUri(String appleRedirectUri) {
        this.appleRedirectUri = appleRedirectUri;
    }
}
