// Stand-in for the Twitter Kit for Android (twitter-core), which no registry serves; called members only.
package com.twitter.sdk.android.core;

public class Twitter {
    private static volatile TwitterConfig config;

    public static void initialize(TwitterConfig twitterConfig) {
        config = twitterConfig;
    }

    static TwitterConfig getConfig() {
        return config;
    }
}
