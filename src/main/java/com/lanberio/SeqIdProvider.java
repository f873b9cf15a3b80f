/*
 * Hands out process-wide sequence numbers: the first call returns 0, and each later call returns
 * one more.
 */
package com.lanberio;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * 累加 ID
 */
public class SeqIdProvider extends FieldFallback.IdProvider<Integer> {
    public static final AtomicInteger idCounter = new AtomicInteger(0);

    public static int getId() {
        return idCounter.getAndIncrement();
    }

    @Override
    public Integer provide() {
        return getId();
    }
}
