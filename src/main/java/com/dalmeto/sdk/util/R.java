package com.dalmeto.sdk.util;

public final class R {

    private R() {
    }

    public static final class id {
        public static final int pppc_util_view_scope = 2131230893;

        private id() {
        }
    }
}
