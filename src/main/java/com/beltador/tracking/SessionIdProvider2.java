package com.beltador.tracking;

import com.beltador.gamelib.utils.tlog.TlogFieldValue;

public class SessionIdProvider2 extends TlogFieldValue.FieldValueProvider<String> {
    /**
     * Rebuilt from SessionInfo via toString on every call.
     */
    public static String getId() {
        return SessionInfo.getSessionId().toString();
    }

    @Override
    public String provide() {
        return getId();
    }
}
