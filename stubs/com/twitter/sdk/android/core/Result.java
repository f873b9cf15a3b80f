// Stand-in for the Twitter Kit for Android (twitter-core), which no registry serves; called members only.
package com.twitter.sdk.android.core;

public class Result<T> {
    public final T data;

    public Result(T data) {
        this.data = data;
    }
}
