// Stand-in for the Twitter Kit for Android (twitter-core), which no registry serves; called members only.
package com.twitter.sdk.android.core;

public interface SessionManager<T> {
    void clearActiveSession();
}
