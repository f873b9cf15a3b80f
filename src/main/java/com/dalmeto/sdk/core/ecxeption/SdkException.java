/*
 * Unchecked SDK-level exception with the four standard RuntimeException constructors, so callers
 * need not declare it.
 */
package com.dalmeto.sdk.core.ecxeption;

public class SdkException extends RuntimeException {

    public SdkException() {
        super();
    }

    public SdkException(String str) {
        super(str);
    }

    public SdkException(String str, Throwable e) {
        super(str, e);
    }

    public SdkException(Throwable e) {
        super(e);
    }

}
