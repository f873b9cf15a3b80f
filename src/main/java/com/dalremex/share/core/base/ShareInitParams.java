/*
 * Immutable set of share keys assembled through the nested Builder. Its chained setters collect
 * the six values, and build hands the builder to the private constructor, which copies them into
 * final fields that the getters read.
 */
package com.dalremex.share.core.base;

/**
 * The app keys of the share platforms and the file provider authority, read from the config.
 */
public class ShareInitParams {
    private final String qqAppKey;
    private final String wbAppId;
    private final String wxAppId;
    private final String wbRedirectUrl;
    private final String xhsAppKey;
    private final String providerAuth;

    /**
     * Private, so Builder.build is the only way to make an instance; the values are copied here,
     * so the instance keeps them even if the builder changes afterwards.
     */
    private ShareInitParams(Builder builder) {
        this.qqAppKey = builder.qqAppKey;
        this.wbAppId = builder.wbAppId;
        this.wxAppId = builder.wxAppId;
        this.wbRedirectUrl = builder.wbRedirectUrl;
        this.xhsAppKey = builder.xhsAppKey;
        this.providerAuth = builder.providerAuth;
    }

    public String getQQAppKey() {
        return qqAppKey;
    }

    public String getWBAppId() {
        return wbAppId;
    }

    public String getWXAppId() {
        return wxAppId;
    }

    public String getWBRedirectUrl() {
        return wbRedirectUrl;
    }

    public String getXHSAppKey() {
        return xhsAppKey;
    }

    public String getProviderAuth() {
        return providerAuth;
    }

    /**
     * Nothing is required or checked: a setter that is never called leaves its field null, and the
     * matching getter then returns null.
     */
    public static class Builder {
        private String qqAppKey;
        private String wbAppId;
        private String wxAppId;
        private String wbRedirectUrl;
        private String xhsAppKey;
        private String providerAuth;

        public Builder setQQAppKey(String qqAppKey) {
            this.qqAppKey = qqAppKey;
            return this;
        }

        public Builder setWBAppId(String wbAppId) {
            this.wbAppId = wbAppId;
            return this;
        }

        public Builder setWXAppId(String wxAppId) {
            this.wxAppId = wxAppId;
            return this;
        }

        public Builder setWBRedirectUrl(String wbRedirectUrl) {
            this.wbRedirectUrl = wbRedirectUrl;
            return this;
        }

        public Builder setXHSAppKey(String xhsAppKey) {
            this.xhsAppKey = xhsAppKey;
            return this;
        }

        public Builder setProviderAuth(String providerAuth) {
            this.providerAuth = providerAuth;
            return this;
        }

        /**
         * Each call makes a new instance from the values set so far, so one builder can produce
         * several differing instances.
         */
        public ShareInitParams build() {
            return new ShareInitParams(this);
        }
    }
}
