/*
 * Unchecked exception for a bad argument. It extends RuntimeException directly rather than
 * SdkException, so a catch of SdkException will not catch it.
 */
package com.dalmeto.sdk.core.ecxeption;

public class SdkIllegalParameterException extends RuntimeException {

    public SdkIllegalParameterException() {
        super();
    }

    public SdkIllegalParameterException(String str) {
        super(str);
    }

    public SdkIllegalParameterException(String str, Throwable e) {
        super(str, e);
    }

    public SdkIllegalParameterException(Throwable e) {
        super(e);
    }

}
