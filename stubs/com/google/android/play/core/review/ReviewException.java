// Stand-in for the review error type of Play Core 1.10+, which the served Play Core 1.9.0 lacks; called members only.
package com.google.android.play.core.review;

public class ReviewException extends RuntimeException {
    public ReviewException(String message) {
        super(message);
    }
}
