package com.beltador.gamelib.utils;

import android.content.Context;
import android.content.res.Resources;

import com.beltador.gamelib.DALREMEX;

/**
 * Static accessors for application resources. Every call goes through DALREMEX's application, so that
 * application must exist before any lookup.
 */
public class Res {

    private Res() {
        throw new UnsupportedOperationException();
    }

    private static Context getContext() {
        return DALREMEX.getInstance().getApplication();
    }

    private static Resources getResources() {
        return getContext().getResources();
    }

    public static String getString(int id) {
        return getResources().getString(id);
    }

    public static CharSequence getText(int id) {
        return getResources().getText(id);
    }

    public static String getString(int id, Object... args) {
        return getResources().getString(id, args);
    }

    public static CharSequence getText(int id, CharSequence def) {
        return getResources().getText(id, def);
    }

}
