package com.dalmeto.sdk.push.api.util;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Ids for NotificationManager.notify: distinct within the process, and seeded from the clock so a
 * restarted process does not reuse the ids of notifications still shown.
 */
public class NotificationIdGenerator {

    private static final AtomicInteger sNextId = new AtomicInteger((int) (System.currentTimeMillis() / 1000));

    public static int generate() {
        return sNextId.incrementAndGet();
    }
}
