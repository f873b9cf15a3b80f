// Stand-in for the Twitter Kit for Android (twitter-core), which no registry serves; called members only.
package com.twitter.sdk.android.core;

public class TwitterException extends RuntimeException {
    public TwitterException(String message) {
        super(message);
    }
}
