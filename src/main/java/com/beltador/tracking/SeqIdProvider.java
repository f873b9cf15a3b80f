/*
 * Hands out process-wide sequence numbers 0, 1, 2 and onward from one shared AtomicInteger; each
 * getId() or provide() call consumes one number, even under concurrent calls.
 */
package com.beltador.tracking;

import java.util.concurrent.atomic.AtomicInteger;

import com.beltador.gamelib.utils.tlog.TlogFieldValue;

public class SeqIdProvider extends TlogFieldValue.FieldValueProvider<Integer> {

    public static final AtomicInteger sequenceCounter = new AtomicInteger(0);

    public static int getId() {
        return sequenceCounter.getAndIncrement();
    }

    @Override
    public Integer provide() {
        return getId();
    }
}
