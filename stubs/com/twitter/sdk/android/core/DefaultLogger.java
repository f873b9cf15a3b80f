// Stand-in for the Twitter Kit for Android (twitter-core), which no registry serves; called members only.
package com.twitter.sdk.android.core;

public class DefaultLogger {
    private final int logLevel;

    public DefaultLogger(int logLevel) {
        this.logLevel = logLevel;
    }
}
