/*
 * newId returns a random 36-character dashed UUID, newCompatId the 32 characters left after its
 * dashes are removed, and provide a fresh newId per call.
 */
package com.beltador.tracking;

import com.beltador.gamelib.utils.tlog.TlogFieldValue.FieldValueProvider;

import java.util.UUID;

public class UuidIdProvider extends FieldValueProvider<String> {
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
