package com.dalmeto.sdk.util;

public final class R {

    private R() {
    }

    public static final class attr {
        public static final int floatImOrientation = 2130772224;

        private attr() {
        }
    }

    public static final class id {
        public static final int pppc_util_view_scope = 2131230893;
        public static final int pppc_util_floating_input = 2131230894;
        public static final int pppc_util_floating_action = 2131230895;

        private id() {
        }
    }

    public static final class layout {
        public static final int pppc_util_xfi_layout = 2130968608;

        private layout() {
        }
    }

    public static final class styleable {
        public static final int[] FloatEditText = {attr.floatImOrientation};
        public static final int FloatEditText_floatImOrientation = 0;

        private styleable() {
        }
    }
}
