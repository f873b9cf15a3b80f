/*
 * Produces random UUID strings as request ids; newCompatId strips the hyphens, and provide returns
 * a fresh id.
 */
package com.lanberio;

import java.util.UUID;

public class RequestIdGenerator extends ValueSource.ValueProvider<String> {
    public static String newCompatId() {
        return newId().replace("-", "");
    }

    public static String newId() {
        return UUID.randomUUID().toString();
    }

    @Override
    public String provide() {
        return newId();
    }
}
