package com.beltador.compat.util;

import android.widget.Toast;

import com.beltador.gamelib.DALREMEX;

/**
 * Short toasts for the player, from any thread.
 */
public class TipUtil {

    public static void showTip(final String msg) {
        MainThreadUtil.post(() -> Toast.makeText(DALREMEX.getInstance().getApplication(), msg, Toast.LENGTH_SHORT).show());
    }
}
