package com.beltador.compat;

/**
 * Result codes the channel plugins send to the game.
 */
public enum RetCode {
    SUCCESS(0, "success"),
    NORMAL_FAILED(-1, "failed"),
    APP_NOT_INSTALLED(-3, "app not installed"),
    PARAMS_ERROR(-4, "params error"),
    GOOGLE_PLAY_SERVICE_DISCONNECTED(-102, "google play service disconnected");

    public final int code;
    public final String msg;

    RetCode(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }
}
